/*
 * Refreshes the adapter's follow state for followUserId, passing true only when type equals 1.
 */
package com.pet.circle.main

internal class PetCircleFollowStatusCallback(
    private val fragment: PetCircleFragment,
    private val followUserId: String,
    private val type: Int
) : Function0<Unit> {
    override fun invoke() {
        fragment.adapter.notifyFollowStatusChange(followUserId, type == 1)
    }
}
