/*
 * Runs at most one pending click, with like checked before comment and comment before share, and
 * only if the fragment is not hidden; clearing the flag first keeps it from running again.
 */
package com.hello.pet.livefeed.fragment.block

internal fun PetPictureBlockFragment.continueHandleAction() {
    if (!isHide) {
        if (isLikeClick) {
            isLikeClick = false
            likeClickHandle()
        } else if (isCommentClick) {
            isCommentClick = false
            commentClickHandle()
        } else if (isShareClick) {
            isShareClick = false
            shareClickHandle()
        }
    }
}
