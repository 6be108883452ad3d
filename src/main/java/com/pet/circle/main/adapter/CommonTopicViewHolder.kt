/*
 * Recommended-topic row that shows its topic with a leading "#" after the shared header, footer
 * and click setup from super.onBind.
 */
package com.pet.circle.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.model.PetTopicSmartMatchInfo

open class CommonTopicViewHolder(itemView: View) : BaseRecommendTopicViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    override fun onBind(position: Int, dataList: List<PetTopicSmartMatchInfo>) {
        super.onBind(position, dataList)
        val data = dataList[position]
        itemView.findViewById<TextView>(R.id.tv_topic).text = "#${data.topic}"

    }
}
