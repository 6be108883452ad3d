/*
 * Keeps a mutable list of InfoFlowTag entries and draws each one as a tappable chip. The chip's
 * background, text color and weight come from the tag's own selected flag. Selection state lives
 * on the tag objects, not in the adapter: setData, clickTag and selectNearTag rewrite those flags
 * and then redraw every row with notifyDataSetChanged. A tap goes from onBindViewHolder through
 * clickTag to callback, which runs before the selection moves.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.location.utils.PetAuthLocationUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.Logger
import com.bumptech.glideMock.Glide

class PetFlowTagAdapter(var context: Context?) :
    RecyclerView.Adapter<PetFlowTagAdapter.MyHolder>() {
    private val dataList = mutableListOf<InfoFlowTag>()

    var callbackMarginLeft: ((Int) -> Unit)? = null
    var callback: ((InfoFlowTag) -> Unit)? = null

    fun fetchDataSize() = dataList.size


    /**
     * Appends without touching any selected flag, so the default selection that setData applies is
     * skipped here; null counts as an empty list.
     */
    fun addData(values: List<InfoFlowTag>?) {
        dataList.addAll(values ?: arrayListOf())
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the contents. If no incoming tag has selected == true, every tag whose
     * recommendTagId is "home_rec_list" is marked selected. For example, three unselected tags
     * where the second has that id leave only the second highlighted. The flag is written on the
     * passed-in objects.
     */
    fun setData(values: List<InfoFlowTag>?) {
        dataList.clear()
        dataList.addAll(values ?: arrayListOf())
        if (dataList.firstOrNull { it.selected == true } == null) {
            dataList.forEach {
                if (it.recommendTagId == "home_rec_list") {
                    it.selected = true
                }
            }
        }
        notifyDataSetChanged()

        Logger.debugWithTag("细分tag", "标签数据量--${dataList.size}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.pet_flow_tag_item_layout, parent, false)
        return MyHolder(view)
    }

    /**
     * The look is rebuilt from selected on every bind, so a flag change shows only after a notify
     * call.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val tagData = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.text = tagData.name.toString()
        // The icon is loaded only while context is non-null.
        context?.run {
            Glide.with(context!!)
                .load(tagData.icon)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_tag_image))
        }

        tagData?.let { model ->
            if (model.selected == true) {
                holder.itemView.setBackgroundResource(R.drawable.pet_tag_select_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.run {
                    setTextColor(Color.parseColor("#ffffff"))
                    typeface = Typeface.DEFAULT_BOLD
                }
            } else {
                holder.itemView.setBackgroundResource(R.drawable.pet_tag_unselect_bg)
                holder.itemView.findViewById<TextView>(R.id.tv_tag_text)?.run {
                    setTextColor(Color.parseColor("#4dffffff"))
                    typeface = Typeface.DEFAULT
                }
            }
        }

        // A new click handler is set on each bind and captures the tag at this position, so a
        // recycled row always reports its current tag.
        holder.itemView.clickWithTrigger {
            tagData?.let { data ->
                clickTag(data)
            }
        }
    }

    /**
     * 模拟点击推荐的标签
     */
    fun clickRecommendTag() {
        // Matches on the display name, not on recommendTagId, and acts on the first match only; if
        // nothing matches, nothing happens.
        dataList.firstOrNull { it.name == "推荐" }?.run {
            clickTag(this)
        }
    }

    fun clickTag(data: InfoFlowTag) {
        /**
         * 要判断是否是附近tag,并且附近的tag是否打开附近定位
         */
        if (data.recommendTagId == "home_nearby_list" && !PetAuthLocationUtils.isLocationAvailable(
                context
            )
        ) {
            callback?.invoke(data)
            return
        }

        // Every tag sharing the clicked recommendTagId becomes selected and all others are
        // cleared.
        callback?.invoke(data)
        dataList.forEach {
            it.selected = it.recommendTagId == data.recommendTagId
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Moves the selection without firing callback. If no tag has the nearby id, every tag ends up
     * unselected.
     */
    fun selectNearTag() {

        dataList.forEach {
            it.selected = it.recommendTagId == "home_nearby_list"
        }

        notifyDataSetChanged()

    }

}
