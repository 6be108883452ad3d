/*
 * Updates local like state for an unlike: it clears prefer, lowers preferCount by one and asks the
 * fragment to redraw the like count.
 */
package com.hello.pet.livefeed.fragment.block

internal class LikeCancelHandler(
    private val fragment: PetVideoBlockFragment
) : () -> Unit {

    override fun invoke() {
        fragment.mFeedDynamicData?.let {
            it.prefer = 0
            // A null preferCount stays null; otherwise it drops by one, for example from 5 to 4.
            it.preferCount?.minus(1)?.let { count -> it.preferCount = count }
            fragment.likeCountHandle(it)
        }
    }
}
