/*
 * Recommended-topic row for challenge topics, showing the topic after a fixed prefix.
 */
package com.pet.circle.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.model.PetTopicSmartMatchInfo

open class ChallengeTopicViewHolder(itemView: View) : BaseRecommendTopicViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    override fun onBind(position: Int, dataList: List<PetTopicSmartMatchInfo>) {
        // super.onBind runs first to set the header, footer and click handling.
        super.onBind(position, dataList)
        val data = dataList[position]
        itemView.findViewById<TextView>(R.id.tv_topic).text = "参与话题：${data.topic}"
    }
}
