/*
 * Shows a cat's closeness screen in a bottom dialog as a list: row 0 is a header built from the
 * PetGardenCloseNessEntity, and the later rows are IntimacyTask entries. setData and appendData
 * change the task list and send RecyclerView notifications. onBindViewHolder sends the header row
 * to playPagAni and fills each task row from its task. Tapping an open task dismisses the dialog,
 * either sends a local broadcast or opens the task link, and then reports the click through
 * taskClickEvent.
 */
package com.pet.virtual.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.PagUtils
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.pet.virtual.main.model.entity.IntimacyTask
import com.pet.virtual.main.model.entity.PetGardenCloseNessEntity
import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 * context is used for Glide, local broadcasts, WebStarter and assets. Both the task buttons and
 * the header's cancel image dismiss mDialog. entity feeds the header and the tracking fields.
 * catArchiveId is used only in tracking.
 */
class PetGardenCloseNessAdapter(
    private var context: Context,
    private var dataList: ArrayList<IntimacyTask>,
    private var mDialog: BottomDialog?,
    private var entity: PetGardenCloseNessEntity?,
    val catArchiveId: String?
) :
    RecyclerView.Adapter<PetGardenCloseNessViewHolder>() {
    /**
     * Must stay 0, because onCreateViewHolder tests the view type against the literal 0, not
     * against this field.
     */
    private var TYPE_HEADER = 0 //说明是带有Header的
    private var mHeaderView: View? = null

    private val TYPE_NORMAL = 1 //说明是不带有header和footer的


    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: ArrayList<IntimacyTask>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The start index is the old size. For example, with 5 items and 3 appended, the size becomes
     * 8, so rows 5 to 7 are announced as inserted.
     */
    fun appendData(list: ArrayList<IntimacyTask>) {
        dataList.addAll(list)
        notifyItemRangeInserted(dataList.size - list.size, list.size)
    }

    /**
     * Type 0 inflates the header layout and any other type inflates the task item layout. The int
     * passed to the holder matches the chosen type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetGardenCloseNessViewHolder {
        return if (viewType == 0) {
            PetGardenCloseNessViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.pet_garden_up_closeness_layout_header,
                    parent,
                    false
                ), 0
            )
        } else {
            PetGardenCloseNessViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.pet_garden_up_closeness_list_item,
                    parent,
                    false
                ),
                1
            )
        }
    }

    /**
     * The row count equals the list size, with no extra header row added. Row 0 is always the
     * header, so a row from 1 upward shows the dataList element at that same index.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }

    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
        // Only stores the view and redraws row 0, which is always there; the header row itself is
        // always inflated from the header layout.
        notifyItemChanged(0)
    }

    fun getHeaderView(): View? {
        return mHeaderView
    }

    override fun onBindViewHolder(holder: PetGardenCloseNessViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            //播放pag预渲染图
            playPagAni(holder)
        } else {
            var data: IntimacyTask = dataList[position]
            //任务名称
            holder.titleTv?.text = data.taskName
            holder.titleTv?.text = data.taskName
            holder.addScoreTv?.text = data.score.toString()
            // Both branches set visibility because holders are recycled. Without the else branch,
            // a row with no score gained today could keep another task's visible score views.
            if (data.gainedScore > 0) {
                holder.todayTitle?.visibility = View.VISIBLE
                holder.closeNessAddTwo?.visibility = View.VISIBLE
                holder.closeNessAddTwoScore?.visibility = View.VISIBLE
                holder.loveIconTwo?.visibility = View.VISIBLE
                holder.closeNessAddTwoScore?.text = data.gainedScore.toString()
            } else {
                holder.todayTitle?.visibility = View.GONE
                holder.closeNessAddTwo?.visibility = View.GONE
                holder.closeNessAddTwoScore?.visibility = View.GONE
                holder.loveIconTwo?.visibility = View.GONE
            }


            // Only status "0" gets a click handler and button text; any other status shows the
            // finished background. A reused row drops what its earlier task set.
            if (data.taskStatus == "0") {
                holder.btnTv?.background = null
                holder.btnTv?.setOnClickListener{
                    var linkUrl = data.linkUrl
                    // The cat garden route is handled inside the app. The dialog is dismissed,
                    // then a local broadcast is sent so a receiver registered for that action can
                    // react. Any other link is opened with WebStarter after the dialog is
                    // dismissed.
                    if(linkUrl.equals("/pet/cat_garden")){//猫的主页，关闭本页面，回到宠物园
                        mDialog?.dismiss()
                        var intentClose = Intent("com.hello.pet.catgarden.closegallery")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentClose)
                    }else{
                        mDialog?.dismiss()
                        WebStarter.with(context).setUrl(data.linkUrl).start()
                    }
                    //UT上报：
                    taskClickEvent(data)
                }
                //说明任务没有完成
                holder.btnTv?.text = data.button ?: "去完成"
            } else {
                holder.btnTv?.setOnClickListener(null)
                holder.btnTv?.text = null
                holder.btnTv?.setBackgroundResource(R.mipmap.pet_garden_task_finish_btn)
            }

            //头像
            Glide.with(context).load(data.picUrl).into(holder.headImg)



        }
    }

    //播放pag预渲染图
    private fun playPagAni(holder: PetGardenCloseNessViewHolder) {
        // Only the first three entries are read, one per header slot, and any extra entries are
        // ignored. With fewer than three, the unused slots keep whatever text they already had. A
        // null list skips all three slots.
        val catDetailMaps = entity?.catDetailMaps;
        if (catDetailMaps != null) {
            for (i in catDetailMaps.indices) {
                when(i){
                    0->{
                        holder.friendTitleTv?.text = catDetailMaps.get(0).title
                        holder.friendValue?.text = catDetailMaps.get(0).num
                        holder.unitTvOne?.text = catDetailMaps.get(0).unit
                    }
                    1->{
                        holder.feedTitleTv?.text = catDetailMaps.get(1).title
                        holder.feedWeightDaysValue?.text = catDetailMaps.get(1).num
                        holder.unitTvTwo?.text = catDetailMaps.get(1).unit
                    }
                    2->{
                        holder.feedWeightTitleTv?.text = catDetailMaps.get(2).title
                        holder.feedWeightValue?.text = catDetailMaps.get(2).num
                        holder.unitTvThree?.text = catDetailMaps.get(2).unit
                    }
                }

            }
        }

        // The value falls back to "0" when the entity, its medal or the score is null.
        holder.loveValueTxt?.text = entity?.catMedal?.intimacyScore?.toString() ?: 0.toString()

        holder.titleName?.setText(entity?.intimacySlogan)
        holder.levelNameTxt?.text = entity?.catMedal?.levelName
        holder.nextLevelDesTv?.text = entity?.catMedal?.nextLevelNotice



        holder.mCancelImg?.setOnClickListener {
            mDialog?.dismiss()
        }

        // The follow-up circle animation starts only when the callback reports state 0.
        PagUtils.loadPagView(entity?.catMedal?.medalPagUrl, holder.mLevelPagView, 1) { state ->
            if(state == 0) {
                // The circle animation comes from a bundled asset file, not from the medal URL.
                val pagFile = PAGFile.Load(
                    context.getAssets(),
                    "pag/pet_garden_task_circle_pag.pag"
                )
                val manufacturer: String = Build.MANUFACTURER //设备厂商

                //小米设备不播放
                if( manufacturer == "Xiaomi" ) {
                    return@loadPagView
                }

                // Medal levels 1 to 4 each pick their own circle view. Any other level, or a null
                // one, leaves pagViewCircle null, so the safe calls below do nothing.
                var medalLevel = entity?.catMedal?.medalLevel
                var pagViewCircle:PAGImageView ?= null
                if(medalLevel == 1){
                    pagViewCircle = holder.mLevelPagViewCircle
                }else if(medalLevel == 2){
                    pagViewCircle = holder.mLevelPagViewCircleTwo
                }else if(medalLevel == 3){
                    pagViewCircle = holder.mLevelPagViewCircleThree
                }else if(medalLevel == 4){
                    pagViewCircle = holder.mLevelPagViewCircleFour
                }
                pagViewCircle?.setComposition(pagFile)
                pagViewCircle?.setRepeatCount(-1)
                pagViewCircle?.play()
            }
        }



    }

    /**
     * For 10dp at density 3, 30 + 0.5 = 30.5, which rounds down to 30px, the nearest pixel.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return Math.floor((dpValue * scale + 0.5f).toDouble()).toInt()
    }

    /**
     * The event is built with three fixed identifiers. The four business fields are added only
     * when taskInfo is not null, and each falls back to "" or 0 when its source is null. The event
     * is tracked either way.
     */
    private fun taskClickEvent(taskInfo: IntimacyTask?) {
        try {
            val event = (ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_task_plate_task_cli"))
            taskInfo?.let {
                //任务描述
                var task_name = taskInfo.taskName ?: ""
                event.putBusinessInfo("task_name",task_name)
                //当前亲密度等级
                val grade: Int = entity?.catMedal?.medalLevel ?: 0
                event.putBusinessInfo("grade",grade.toString())
                //猫名称
                var cat_name = entity?.catName ?: ""
                event.putBusinessInfo("cat_name", cat_name)
                //猫id
                var catId = catArchiveId ?: ""
                event.putBusinessInfo("catId", catId)
            }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
        }
    }
}
