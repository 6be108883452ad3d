/*
 * Holds one page of user rows: paging info plus CommentFocusFansItem records, which default to an
 * empty list.
 */
package com.pet.circle.main.entity

import java.util.ArrayList

class CommentLikeDetail {
    var page: PetCirclePageEntity? = null
    var records: ArrayList<CommentFocusFansItem> = arrayListOf<CommentFocusFansItem>()
}
