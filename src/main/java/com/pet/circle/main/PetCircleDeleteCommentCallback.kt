/*
 * When the delete succeeds, broadcasts the deleted comment id through PetCircleEvent using the
 * fragment's activity; failures are silently ignored.
 */
package com.pet.circle.main

import com.pet.circle.main.utils.PetCircleEvent

internal class PetCircleDeleteCommentCallback(
    private val fragment: PetCircleFragment,
    private val commentId: String
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            PetCircleEvent.notifyCommentDeleted(fragment.activity!!, commentId)
        }
    }
}
