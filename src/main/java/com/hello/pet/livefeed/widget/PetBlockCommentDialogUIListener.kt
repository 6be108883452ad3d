package com.hello.pet.livefeed.widget

import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity

/**
 * What a comment list item asks of the comment sheet: open the input, delete, or load more replies.
 */
interface PetBlockCommentDialogUIListener {
    fun showCommentInput(
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        parentCommentId: String?,
        rootCommentId: String?,
        replyId: String?,
        replyUserName: String?,
        successCallback: (PetBlockFeedCommentEntity) -> Unit
    )

    fun deleteComment(
        postsId: String?,
        postsUserId: String?,
        commentId: String?,
        commentType: Int,
        successAction: () -> Unit
    )

    fun loadMoreComment(originalCommentId: String?, curPage: Int, position: Int)
}
