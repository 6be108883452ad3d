/*
 * Shows hot topic cards, each with an avatar, a title and an optional tag image. setDataList
 * replaces the list and addList appends to it, and both notify RecyclerView. A tap opens the topic
 * detail route with the topic id and reports a click event.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetHotTopicInfo

/**
 * 喵圈热门话题
 */
class PetCircleHotTopicAdapter : RecyclerView.Adapter<PetCircleHotTopicViewHolder>() {

    private var mDataList = mutableListOf<PetHotTopicInfo>()
    fun addList(list: ArrayList<PetHotTopicInfo>) {
        mDataList.addAll(list)
        // The insert position is the old size; with 4 items and 4 added, the size becomes 8 and
        // items 4..7 are reported.
        notifyItemRangeInserted(mDataList.size - list.size, list.size)
    }


    fun setDataList(list: ArrayList<PetHotTopicInfo>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy; changes made through it send no notifications.
     */
    fun getDataList(): MutableList<PetHotTopicInfo> = mDataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCircleHotTopicViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_circle_hot_topic_item_detail, parent, false)
        return PetCircleHotTopicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: PetCircleHotTopicViewHolder, position: Int) {
        val item = mDataList.get(position)
        Glide.with(holder.itemView.context).load(item.avatar)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_topic).text = item.topic
        // Recycled rows may have had the tag shown, so visibility is set in both branches.
        if (item.tagImgUrl.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.iv_tag).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_tag).visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(item.tagImgUrl)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_tag))
        }
        holder.itemView.setOnClickListener {
            HelloRouter.createPathRequest(holder.itemView.context, "/pet/topic/detail")
                .putExtra("topicId", item.id).start()
            // A null topic id is reported as an empty value instead of being left out of the map.
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_app_friends_hottopicclick",
                    "miaowa_app_friends"
                ), hashMapOf("topicId" to (item.id ?: ""))
            )
        }
    }

    override fun onViewRecycled(holder: PetCircleHotTopicViewHolder) {
        super.onViewRecycled(holder)
        // Clears the tag image request so a recycled row does not finish loading an old image.
        Glide.clear(holder.itemView.findViewById<ImageView>(R.id.iv_tag))

    }
}
