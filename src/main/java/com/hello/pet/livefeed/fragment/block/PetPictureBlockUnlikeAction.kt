/*
 * Clears the loaded feed's like flag, lowers a known count by one (5 becomes 4) and redraws; a
 * null count stays null.
 */
package com.hello.pet.livefeed.fragment.block

class PetPictureBlockUnlikeAction(private val fragment: PetPictureBlockFragment) :
    () -> Unit {

    override fun invoke() {
        fragment.mFeedDynamicData?.let { it ->
            it.prefer = 0
            it.preferCount?.minus(1)?.let { count -> it.preferCount = count }
            fragment.likeCountHandle(it)
        }
    }
}
