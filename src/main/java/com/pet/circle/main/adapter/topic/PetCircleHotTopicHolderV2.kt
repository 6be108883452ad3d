package com.pet.circle.main.adapter.topic

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.adapter.PetCircleViewHolder
import com.pet.circle.main.entity.PetHotTopicDetailV2

/** Feed row of type 5: a horizontal list of hot topic cards (image or video). */
class PetCircleHotTopicHolderV2(itemView: View) : PetCircleViewHolder(itemView) {

    private val topicAdapter = PetCircleHotTopicV2Adapter()

    fun bindTopicV2(position: Int, detail: PetHotTopicDetailV2) {
        itemView.findViewById<TextView>(R.id.tv_hot_topic_title)?.text = detail.title ?: "热门话题"
        itemView.findViewById<RecyclerView>(R.id.rv_hot_topic).run {
            if (layoutManager == null) {
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                adapter = topicAdapter
            }
        }
        topicAdapter.setCricleType(circleType)
        topicAdapter.setDataList(detail.topicList ?: emptyList())
    }

    fun onStart() {
        topicAdapter.onStart()
    }

    fun onPause() {
        topicAdapter.onPause()
    }
}
