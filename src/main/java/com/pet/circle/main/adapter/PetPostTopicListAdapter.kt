/*
 * Shows hot topics to pick from. Each row has the topic with a leading "#", its first tag (or
 * empty text), a tag image, and either the create label or the tag text, chosen by needCreate.
 * setData replaces the whole list, and the two setters swap the callbacks a row tap calls. A tap
 * sends the topic to the create callback, or the id and topic to the select callback. An exposure
 * event is sent for the topic id whenever a row is attached to the window.
 */
package com.pet.circle.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.utils.clickWithTrigger
import com.pet.circle.main.ubt.PostCardUBT

class PetPostTopicListAdapter : RecyclerView.Adapter<PetPostTopicListAdapter.ViewHolder>() {

    private val mDataList = mutableListOf<HotTopicInfo>()

    /** 新建话题点击事件 */
    private var mCreateClick: (String) -> Unit = {}

    /** 选择话题点击事件 */
    private var mSelectClick: (String, String) -> Unit = { _, _ -> }

    fun setData(newList: List<HotTopicInfo>) {
        this.mDataList.clear()
        this.mDataList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pet_post_topic_item, parent, false)
        )
    }

    override fun getItemCount() = mDataList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val mHotTopicInfo = this.mDataList[position]
        // Kept on the holder so onViewAttachedToWindow can read the id of the topic now bound to
        // this row.
        holder.topicInfo = mHotTopicInfo

        holder.itemView.findViewById<TextView>(R.id.tv_topic).text =
            "#".plus(mHotTopicInfo.topic)

        holder.itemView.findViewById<TextView>(R.id.tv_watch).text = mHotTopicInfo.tags?.getOrNull(0) ?: ""

        Glide.with(holder.itemView.context).load(mHotTopicInfo.tagImgUrl).dontAnimate()
            .into(holder.itemView.findViewById<ImageView>(R.id.tv_tag))

        // Both branches set both views because a reused row may still carry the visibility from an
        // earlier topic.
        if (mHotTopicInfo.needCreate) {
            holder.itemView.findViewById<TextView>(R.id.tv_create_topic).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_watch).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_create_topic).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_watch).visibility = View.VISIBLE
        }
        // The lambda keeps this bind's topic, but it reads the callback fields at tap time, so a
        // listener set after binding still applies.
        holder.itemView.clickWithTrigger {
            if (mHotTopicInfo.needCreate) {
                mCreateClick(mHotTopicInfo.topic ?: "")
            } else {
                mSelectClick(mHotTopicInfo.id ?: "", mHotTopicInfo.topic ?: "")
            }
        }
    }

    fun setCreateTopicListener(onClick: (String) -> Unit) {
        this.mCreateClick = onClick
    }

    fun setSelectTopicListener(onClick: (String, String) -> Unit) {
        this.mSelectClick = onClick
    }

    /** 话题UBT曝光 */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        PostCardUBT.searchTopicItemExpose(holder.topicInfo?.id ?: "")
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var topicInfo: HotTopicInfo? = null
    }
}
