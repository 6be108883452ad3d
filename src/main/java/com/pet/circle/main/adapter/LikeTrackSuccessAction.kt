/*
 * When used as a callback, reports a successful like for the entry through the holder's likeTrack.
 */
package com.pet.circle.main.adapter

import com.pet.circle.main.entity.PetCircleFeedListRecord

internal class LikeTrackSuccessAction(
    private val holder: PetCircleViewHolder,
    private val entity: PetCircleFeedListRecord
) : () -> Unit {
    override fun invoke() {
        holder.likeTrack(entity, "success")
    }
}
