/*
 * Relays comment events back to the picture block fragment: a successful comment goes to the
 * fragment's dialog handler, and a deletion writes the new count into the loaded feed data and
 * then asks the fragment to redraw it.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord

import java.util.ArrayList

class PetPictureBlockCommentListener(private val fragment: PetPictureBlockFragment) :
    PetCircleCommentListener {

    /**
     * The returned comment records are ignored; only the fragment's dialog handler runs.
     */
    override fun successComment(data: ArrayList<PetCircleQueryFeedCommentRecord>) {
        fragment.commentDialogHandle()
    }

    override fun deleteComment(commentCount: Long, commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
        // Does nothing when no feed data is loaded.
        fragment.mFeedDynamicData?.let { it: UserFeedDynamicData ->
            it.commentCount = commentCount
            fragment.commentCountHandle(it)
        }
    }
}
