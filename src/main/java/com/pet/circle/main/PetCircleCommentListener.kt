/*
 * Callback contract handing comment record lists back to callers; deleteComment also passes a Long
 * count.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import java.util.ArrayList

interface PetCircleCommentListener {
    fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>)
    fun deleteComment(count: Long,commentList: ArrayList<PetCircleQueryFeedCommentRecord>)
}
