/*
 * Shows a bottom-sheet dialog that loads the user's medals and pages them nine at a time in a
 * ViewPager2, with one indicator dot per page. showDialog stores the caller's parameters and
 * builds a fresh dialog. initDialog then calls initView, which starts the network request. On
 * success, back on the main thread, addFragment fills the title views, splits the medal list into
 * page fragments, sets the adapter and builds the dots. The fields hold state shared by these
 * steps: the stored page source decides whether closing the dialog also finishes the host
 * activity, and the host type decides whose medals are requested.
 */
package com.pet.virtual.main.medal

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.R
import com.pet.virtual.main.model.api.PetMedalRequest
import com.pet.virtual.main.model.entity.Medal
import com.pet.virtual.main.model.entity.PetMedalListEntity
import com.pet.virtual.main.net.MineNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetMedalListDialog(val context: AppCompatActivity)  {

    private var entity: PetMedalListEntity? = null
    var mDialog: BottomDialog? = null

    var medalViewPager: ViewPager2? = null
    var dotContainer: LinearLayout? = null
    private var fragments: ArrayList<PetMedalFragment>? = null
    var leftIcon: ImageView? = null
    var rightIcon: ImageView? = null
    var textTitleOne: TextView? = null
    var textTipsOne: TextView? = null

    private var dots: ArrayList<View>? = null
    private var currentPagePosition = 0//用来判断viewpager是左滑还是右滑的

    var mPageSource: String? = ""
    var mUserId: String? = ""
    var mHostType: Int? = 0 //0__hostUser  1__petHostUser

    /**
     * The parameters are stored before the early returns, so they change even when no dialog is
     * shown; a null page source becomes an empty string.
     */
    fun showDialog(isHost: Boolean, pageSource: String?, userId: String) {
        if (pageSource != null) {
            this.mPageSource = pageSource
        }else{
            this.mPageSource = ""
        }
        this.mUserId = userId
        this.mHostType = if (isHost) 0 else 1
        if (context.isFinishing || context.isDestroyed) {
            return
        }

        // A dialog that is still showing blocks a second one; otherwise a new dialog and view tree
        // are built on every call.
        if (mDialog != null) {
            if (mDialog!!.isShowing()) {
                return
            }
        }

        initDialog()
        mDialog?.show()
        //埋点
        medalListExposeEvent()
    }

    private fun initDialog() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pet_medal_dialog_layout, null)

        mDialog = BottomDialog(context, R.style.payDialog)
        mDialog!!.setCancelable(false)
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.setContentView(contentView)

        // Any dismissal, including one from the close icon below, finishes the host activity
        // unless the page source is "1".
        mDialog!!.setOnDismissListener {
            if(mPageSource != "1"){
                context.finish()
            }
        }

        // This line needs the dialog's window to be non-null, so it must run after setContentView.
        mDialog?.window!!.setDimAmount(0.5f)

        initView(contentView)

    }

    private fun initView(contentView: View) {
        medalViewPager = contentView.findViewById(R.id.medalViewPager) as ViewPager2?
        dotContainer = contentView.findViewById(R.id.dotContainer) as LinearLayout?
        leftIcon = contentView.findViewById(R.id.leftIcon) as ImageView?
        rightIcon = contentView.findViewById(R.id.rightIcon) as ImageView?
        rightIcon?.clickWithTrigger {
            mDialog?.dismiss()
            if(mPageSource != "1"){
                context.finish()
            }
        }
        textTitleOne = contentView.findViewById(R.id.text_title_one) as TextView?
        textTipsOne = contentView.findViewById(R.id.text_tips_one) as TextView?

        requestData()
    }

    /**
     * Runs in GlobalScope, so it is not tied to the dialog's or the activity's lifecycle. The
     * check on the main thread below stops the result from touching views after the activity is
     * finishing or destroyed.
     */
    private fun requestData() = GlobalScope.launch {
        val tParam = PetMedalRequest()
        // Only host type 1 sends otherUserId. Host type 0 sends the request without a user id.
        if (mHostType == 1) {
            //ta用户或ta铲屎官用户
            tParam.otherUserId = mUserId
        }
        val response = MineNetClient.fetchMineService().getMedals(tParam).awaitHiResponse()
        withContext(Dispatchers.Main) {
            if( context.isFinishing || context.isDestroyed){
                return@withContext
            }
            // A failed response changes nothing, so the pager stays empty and no dots are added.
            if (response.isSuccess){
                entity = response.data
                addFragment()
            }
        }
    }

    private fun resetData(){
        // Missing values fall back to a default title, empty tips text and a default icon URL.
        textTitleOne?.text = entity?.title ?: "我的勋章"
        textTipsOne?.text = entity?.obtainedContent ?: ""
        Glide.with(context).load(entity?.icon ?: "https://resource.cdn.example/pet_medal_list_left_icon.png").into(leftIcon)
    }

    /**
     * The page count is size divided by 9, rounded up, with a minimum of 1. For example, 20 medals
     * give 2 pages with remainder 2, so 3 pages; 18 give 2; 0 give 1 empty page. A null medal list
     * returns here, after resetData has already filled the header.
     */
    private fun addFragment() {
        resetData()
        fragments = ArrayList<PetMedalFragment>()

        var num: Int?
        val ele = entity?.medalList?.size ?: return
        num = ele / 9
        val mode = ele % 9
        if (mode == 0) {
            if (num == 0){
                num = 1
            }
        } else {
            if(num == 0){
                num = 1
            }else{
                num += 1
            }
        }

        // A single page gets the whole list, which holds from 0 to 9 medals.
        if (num == 1) {
            val phoneMedalList = PetMedalFragment(entity?.medalList!!, mHostType,  mPageSource ?: "", mDialog)
            fragments?.add(phoneMedalList)
        } else if (num > 0) {
            // For 20 medals this makes the slices 0–9, 9–18 and 18–20. The last slice ends at the
            // list size, so it may be shorter than nine.
            for (i in 0..(num - 1)) {
                var medalList: List<Medal>
                if (i == 0) {
                    medalList = entity?.medalList?.subList(0, 9) as List<Medal>
                } else if (i == (num - 1)) {
                    medalList = entity?.medalList?.subList(i * 9, ele) as List<Medal>
                } else {
                    medalList = entity?.medalList?.subList(i * 9, (i+1) * 9) as List<Medal>
                }
                // Each subList view is copied with toMutableList before it is handed to its
                // fragment.
                val phoneMedalList = PetMedalFragment(medalList.toMutableList(), mHostType, mPageSource ?: "", mDialog)
                fragments?.add(phoneMedalList)
            }

        }

        // The adapter is set before the page callback is registered in initDotView.
        setAdapter()

        initDotView(num)

    }

    /**
     * Adds one inflated dot view per page to the container and keeps them in the same order, so
     * dot index i matches page index i.
     */
    private fun initDotView(num: Int?) {

        if (num == null) {
            return;
        }

        dots = java.util.ArrayList();

        dotContainer?.setVisibility(View.VISIBLE)

        for (i in 0..(num - 1)) {
            val view = LayoutInflater.from(context).inflate(R.layout.pet_medal_dot_item, null)
            dotContainer?.addView(view)
            dots?.add(view)
        }

        medalViewPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    // Only a move to a higher page index is tracked; for example, 0 to 1 fires the
                    // event and 1 to 0 does not. Because currentPagePosition starts at 0, the
                    // first selection of page 0 is not tracked.
                    if(currentPagePosition < position){
                        //右滑
                        medalListSlideEvent()
                    }
                    currentPagePosition = position
                    // Exactly the selected page's dot shows its selected image; every other dot
                    // shows its normal image.
                    if (num > 0) {
                        for (i in 0..(num - 1)) {
                            if (i == position) {
                                dots?.get(i)?.findViewById<ImageView>(R.id.selectDotImg)?.visibility =
                                    View.VISIBLE
                                dots?.get(i)?.findViewById<ImageView>(R.id.normalDotImg)?.visibility =
                                    View.GONE
                            } else {
                                dots?.get(i)?.findViewById<ImageView>(R.id.selectDotImg)?.visibility =
                                    View.GONE
                                dots?.get(i)?.findViewById<ImageView>(R.id.normalDotImg)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                } catch (ex: Exception) {

                }
            }
        })

    }

    /**
     * The adapter gets the activity's fragment manager and lifecycle, not ones owned by the
     * dialog.
     */
    private fun setAdapter() {
        fragments?.let {
            val smartAdapter = PetMedalViewPagerAdapter(
                context.supportFragmentManager,
                context.getLifecycle(),
                it
            )
            medalViewPager?.setAdapter(smartAdapter)
        }
    }

    /**
     * Sends a click event for a forward swipe. Any exception from building or tracking the event
     * is ignored.
     */
    private fun medalListSlideEvent(){
        try {
            val event = ClickButtonEvent(
                "miaowa"//业务ID
                , "miaowa_app_achievement_list"//埋点页面
                , "miaowa_app_achievement_list_flick_cli"//按钮ID
            )
            HiUBT.getInstance().track(event)
        }catch (ex:Exception){}
    }

    private fun medalListExposeEvent(){
        try {
            val event = ExposeEvent(
                "miaowa"//业务ID
                , "miaowa_app_achievement_list"//埋点页面
                , "miaowa_app_achievement_list_show"//按钮ID
                , "miaowa_app_achievement_list_show"//曝光名字
                , 1//曝光位置
            )
            // The host type goes into the exposure event as the "type" business field, which is
            // "0" or "1" after showDialog has run.
            event.putBusinessInfo("type", mHostType?.toString())
            HiUBT.getInstance().track(event)
        }catch (ex:Exception){}
    }
}
