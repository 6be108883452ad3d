/*
 * Relays comment-dialog events back to the owning PetVideoBlockFragment. A successful comment
 * triggers the fragment's dialog handling, and a deletion writes the reported count into its
 * cached feed data before redrawing the count.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

class CommentClickCommentListener(private val fragment: PetVideoBlockFragment) : PetCircleCommentListener {
    override fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        fragment.commentDialogHandle()
    }

    /**
     * Uses only commentNum and ignores commentList; when mFeedDynamicData is null, nothing is
     * updated or redrawn.
     */
    override fun deleteComment(commentNum: Long, commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        val feedDynamicData = fragment.mFeedDynamicData
        feedDynamicData?.let {feedDynamic ->
            feedDynamic.commentCount = commentNum
            fragment.commentCountHandle(feedDynamic)
        }
    }
}
