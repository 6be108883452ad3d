/*
 * Like callback tied to one list position: each starPosts result goes to the fragment's
 * starPostsNotifyItemChanged with that position.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PreferInfo

/**
 * 更多评论页面点赞回调
 */
class MoreCommentLikeListener(
    private val fragment: PetCircleFragment,
    private val position: Int
) : PetCircleLikeListener {

    override fun starPosts(data: PreferInfo) {
        fragment.starPostsNotifyItemChanged(position, data)
    }
}
