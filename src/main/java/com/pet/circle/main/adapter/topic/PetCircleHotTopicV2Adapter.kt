/*
 * Adapter for a hot-topic feed whose items show as image cards or video cards, chosen by each
 * item's showType: 2 gives video, and 1 or any other value gives image. It keeps a registry of
 * bound holders so the host's onStart and onPause calls can be fanned out to them. Recycle, attach
 * and detach callbacks are forwarded to each holder. Every bind also hands the holder the circle
 * type and the last index of the list.
 */
package com.pet.circle.main.adapter.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.entity.PetHotTopicInfoV2

class PetCircleHotTopicV2Adapter : RecyclerView.Adapter<PetHotTopicViewHolder>() {
    companion object {
        const val TOPIC_ITEM_IMAGE = 1
        const val TOPIC_ITEM_VIDEO = 2    }
    private val mDataList: MutableList<PetHotTopicInfoV2> = ArrayList()
    /**
     * Pushed to each holder on bind, so a change through setCricleType reaches only holders bound
     * after it.
     */
    private var circleType: Int = 5
    private val mHolderList: MutableList<PetHotTopicViewHolder> = ArrayList()

    /**
     * Appends and notifies only the inserted range; for example, 10 existing items plus 5 new ones
     * notifies positions 10 to 14.
     */
    fun addList(list: List<PetHotTopicInfoV2>) {
        val start = mDataList.size
        mDataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun setDataList(list: List<PetHotTopicInfoV2>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun getDataList(): List<PetHotTopicInfoV2> {
        return mDataList
    }

    override fun getItemViewType(position: Int): Int {
        val model = mDataList[position]
        return when (model.showType) {
            1 -> TOPIC_ITEM_IMAGE
            2 -> TOPIC_ITEM_VIDEO
            else -> TOPIC_ITEM_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetHotTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutId(viewType), parent, false)
        return newViewHolder(viewType, view)
    }

    private fun newViewHolder(viewType: Int, itemView: View): PetHotTopicViewHolder {
        return when (viewType) {
            TOPIC_ITEM_IMAGE -> PetHotTopicImageViewHolder(itemView)
            TOPIC_ITEM_VIDEO -> PetHotTopicVideoViewHolder(itemView)
            else -> PetHotTopicImageViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: PetHotTopicViewHolder, position: Int) {
        // The membership check keeps a holder that is rebound to a new position from being
        // registered twice.
        if (!mHolderList.contains(holder)) {
            mHolderList.add(holder)
        }
        val item = mDataList[position]
        holder.setCricleType(circleType)
        // Passes the last index, not the count; for example, 4 for five items.
        holder.bind(item, mDataList.size - 1)
    }

    fun onStart() {
        for (holder in mHolderList) {
            holder.onStart()
        }
    }

    fun onPause() {
        for (holder in mHolderList) {
            holder.onPause()
        }
    }

    override fun onViewRecycled(holder: PetHotTopicViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(holder)
        // Removed from the registry so that later onStart and onPause calls no longer reach a
        // recycled holder.
        mHolderList.remove(holder)
    }

    override fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow(holder)
    }

    fun setCricleType(type: Int) {
        this.circleType = type
    }
    private fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            TOPIC_ITEM_IMAGE -> R.layout.pet_circle_hot_topic_image_item
            TOPIC_ITEM_VIDEO -> R.layout.pet_circle_hot_topic_video_item
            else -> R.layout.pet_circle_hot_topic_image_item
        }
    }
}
