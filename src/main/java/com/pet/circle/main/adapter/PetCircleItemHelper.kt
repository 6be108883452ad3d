/*
 * Maps feed view type numbers to view holders and item layouts. The two methods must stay in step
 * so that each holder is inflated with the layout it expects.
 */
package com.pet.circle.main.adapter

import android.view.View
import com.hello.pet.R
import com.pet.circle.main.adapter.topic.PetCircleHotTopicHolderV2

object PetCircleItemHelper {

    // Unknown view types fall back to the image item.
    fun newViewHolder(viewType: Int, itemView: View): PetCircleViewHolder {
        // Types 0, 2, 3, 4, 10, 13 and 21 each get their own holder; any other value, such as 1,
        // gets the image holder.
        return when (viewType) {
            0 -> PetCircleVideoViewHolder(itemView)
            2 -> PetCircleHotTopicHolder(itemView)
            3 -> PetCircleHeadViewHolder(itemView)
            4 -> PetCircleRecommendViewHolder(itemView)
            10 -> PetCircleChatGroupHolder(itemView)
            21 -> PetCircleHeadEmptyViewHolder(itemView)
            13 -> PetCircleHotTopicHolderV2(itemView)
            else -> PetCircleImageViewHolder(itemView)
        }
    }

    fun getItemLayoutId(viewType: Int): Int {
        // This must list the same type numbers as newViewHolder, or a holder would be bound to a
        // layout without its views.
        return when (viewType) {
            0 -> R.layout.pet_circle_item_type_video
            2 -> R.layout.pet_circle_hot_topic_view
            3 -> R.layout.pet_circle_item_type_head
            4 -> R.layout.pet_circle_item_follow_recommend
            10 -> R.layout.pet_circle_group_chat_view
            21 -> R.layout.pet_circle_item_type_head_empty
            13 -> R.layout.pet_circle_hot_topic_item_v2
            else -> R.layout.pet_circle_item_type_image
        }
    }
}
