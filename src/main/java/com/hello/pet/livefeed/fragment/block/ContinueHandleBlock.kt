/*
 * Replays at most one pending action when the fragment is not hidden, checking like, then comment,
 * then share. It clears the chosen flag before calling its handler, so a repeat call does not run
 * it again.
 */
package com.hello.pet.livefeed.fragment.block

internal fun PetVideoBlockFragment.continueHandleBlock() {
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
