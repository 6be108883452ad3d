/*
 * Comment callback tied to one feed record and its adapter position. After a comment is added or
 * deleted, it updates the record's count and rebuilds its hot-comment list through
 * getHotCommentList, then redraws only that row.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

class MoreCommentListener(
    private val record: PetCircleFeedListRecord,
    private val fragment: PetCircleFragment,
    private val position: Int
) : PetCircleCommentListener {

    override fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {

        // A null count stays null; otherwise the new comment adds one, e.g. 4 becomes 5.
        record.commentCount?.let { record.commentCount = it + 1 }
        record.feedCommentList = fragment.getHotCommentList(commentList)

        fragment.adapter.notifyItemChanged(position)
    }

    override fun deleteComment(
        count: Long,
        commentList: ArrayList<PetCircleQueryFeedCommentRecord>
    ) {

        // The passed count replaces the stored one, but only when the record already has a count.
        record.commentCount?.let { record.commentCount = count }
        record.feedCommentList = fragment.getHotCommentList(commentList)

        fragment.adapter.notifyItemChanged(position)

    }
}
