/*
 * Shows the full topic list. Each row loads an avatar and a tag image, shows the topic text, and
 * builds a nested horizontal list of its tags. Tapping the row or any tag opens the topic detail
 * page and logs a click. Tapping the join area runs a login check before opening the publish page
 * with the topic. setData replaces all rows, addData appends and announces only the new range, and
 * onViewRecycled clears both image loads.
 */
package com.pet.circle.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIHelper

class PetTopicListAdapter(): RecyclerView.Adapter<PetTopicListViewHolder>() {

    private val dataList: MutableList<HotTopicInfo> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<HotTopicInfo>){
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<HotTopicInfo>){
        val size = dataList.size
        dataList.addAll(list)
        // With 20 rows and 10 appended, positions 20 to 29 are announced as inserted.
        notifyItemRangeInserted(size, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetTopicListViewHolder {
        return PetTopicListViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pet_topic_list_item_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: PetTopicListViewHolder, position: Int) {
        val item = dataList[position]
        Glide.with(holder.itemView.context).load(item.avatar).into(holder.itemView.findViewById<View>(R.id.include_topic_title).findViewById<ImageView>(R.id.iv_tag))
        Glide.with(holder.itemView.context).load(item.tagImgUrl).into(holder.itemView.findViewById<View>(R.id.include_topic_title).findViewById<ImageView>(R.id.iv_topic_tag))

        holder.itemView.findViewById<TextView>(R.id.tv_topic_content).text = item.topic

        // A new tags adapter is built on every bind over a mutable copy of the tags. Null tags
        // clear the nested list's adapter and return null, so no tag listener is set.
        val adapter = initTagsAdapter(item.tags?.toMutableList(), holder)

        holder.itemView.clickWithTrigger {
            itemClick(holder.itemView.context, item)
        }

        holder.itemView.findViewById<LinearLayout>(R.id.ll_enjoy).clickWithTrigger {
            // Navigation happens only inside the callback given to checkUserLogin. The click event
            // below is tracked right after that call, apart from any login outcome.
            PetCircleUIHelper.checkUserLogin(holder.itemView.context){
                HelloRouter
                    .createPathRequest(holder.itemView.context, "/pet/publish")
                    .putExtra("pet_enjoy_topic", item.topic)
                    .putExtra("pet_enjoy_topic_id", item.id)
                    .putExtra("from", "miaowa_topic_list")
                    .putExtra("sceneSource", "3")
                    .start()
            }
            PetUbt.trackClickHash (
                PetClickEvent("miaowa_app_moretopicpage_joinclick", "miaowa_app_moretopicpage"),
                hashMapOf("topicId" to (item.id ?: ""))
            )
        }

        // Tag taps lead to the same detail navigation and event as a tap on this row's item.
        adapter?.setClickListener(object :PetTopicDetailTagsAdapter.OnClickListener{
            override fun onClick(view: View) {
                itemClick(holder.itemView.context, item)
            }
        })
    }

    /**
     * item.id goes to the router as it is, while the event records an empty string when the id is
     * null.
     */
    private fun itemClick(context: Context, item: HotTopicInfo) {
        HelloRouter.createPathRequest(context, "/pet/topic/detail")
            .putExtra("topicId", item.id)
            .start()
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_moretopicpage_click", "miaowa_app_moretopicpage"),
            hashMapOf("topicId" to (item.id ?: "")))
    }

    private fun initTagsAdapter(
        tagList: MutableList<String>?,
        holder: PetTopicListViewHolder
    ) :PetTopicDetailTagsAdapter? {
        if(tagList == null) {
            holder.itemView.findViewById<RecyclerView>(R.id.rv_topic_tags)?.adapter = null
            return null
        }
        val tagsAdapter = PetTopicDetailTagsAdapter(tagList)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_topic_tags)?.layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_topic_tags)?.adapter = tagsAdapter
        return tagsAdapter
    }

    override fun onViewRecycled(holder: PetTopicListViewHolder) {
        super.onViewRecycled(holder)
        // Stops pending loads on both images so a reused row does not show, or later receive, the
        // previous topic's pictures.
        Glide.clear(holder.itemView.findViewById<View>(R.id.include_topic_title).findViewById<ImageView>(R.id.iv_tag))
        Glide.clear(holder.itemView.findViewById<View>(R.id.include_topic_title).findViewById<ImageView>(R.id.iv_topic_tag))
    }

}
