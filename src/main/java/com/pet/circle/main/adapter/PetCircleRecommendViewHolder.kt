package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.pet.circle.main.entity.Record

/**
 * Head row of the follow feed: the tip ("all read" ...) and the users recommended to follow;
 * a user row opens that user's page.
 */
class PetCircleRecommendViewHolder(itemView: View) : PetCircleViewHolder(itemView) {

    fun bindHead(list: List<Record>?, viewModel: ViewModel?, recommendTip: String) {
        itemView.findViewById<TextView>(R.id.tv_recommend_tip).run {
            text = recommendTip
            visibility = if (recommendTip.isEmpty()) View.GONE else View.VISIBLE
        }
        val container = itemView.findViewById<LinearLayout>(R.id.ll_recommend_list)
        container.removeAllViews()
        list?.forEach { record ->
            val row = LayoutInflater.from(itemView.context)
                .inflate(R.layout.pet_circle_item_recommend_user, container, false)
            row.findViewById<TextView>(R.id.tv_nickname).text = record.nickname
            row.findViewById<TextView>(R.id.tv_dynamic_info).text = record.dynamicInfo
            row.setOnClickListener {
                HelloRouter.createPathRequest(itemView.context, "/pet/minePage")
                    .putExtra("userId", record.userId).start()
            }
            container.addView(row)
        }
    }
}
