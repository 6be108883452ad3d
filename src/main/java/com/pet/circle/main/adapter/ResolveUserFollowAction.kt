/*
 * Switches an item's follow button to the followed state at once and plays the follow animation.
 * Only after the animation finishes does it store the follow flag, re-enable the button and run
 * the caller's callback.
 */
package com.pet.circle.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.utils.AnimationUtil
import com.pet.circle.main.entity.PetCircleFeedListRecord

internal class ResolveUserFollowAction(
    private val holder: PetCircleViewHolder,
    private val entity: PetCircleFeedListRecord
) : (Int, () -> Unit) -> Unit {
    override fun invoke(type: Int, callback: () -> Unit) {
        // The button stays disabled until the animation ends, so repeated taps cannot start a
        // second follow.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_fllow).isEnabled = false
        holder.itemView.findViewById<LinearLayout>(R.id.ll_fllow).isActivated = true
        holder.itemView.findViewById<ImageView>(R.id.iv_follow).isActivated = true
        holder.itemView.findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_follow).isActivated = true
        holder.itemView.findViewById<TextView>(R.id.tv_follow).text = "已关注"

        AnimationUtil.showFollowAnimaton(holder.itemView.findViewById<LinearLayout>(R.id.ll_fllow)) {
            // followFlag becomes true only when type is 1; any other type stores false.
            entity.followFlag = type == 1
            holder.itemView.findViewById<LinearLayout>(R.id.ll_fllow).isEnabled = true
            callback()
        }
    }
}
