/*
 * Forwards a like event from the pet-circle comment UI to the fragment's setLikeStatus and ignores
 * the PreferInfo payload.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.entity.PreferInfo

class CommentClickLikeListener(private val fragment: PetVideoBlockFragment) : PetCircleLikeListener {
    override fun starPosts(data: PreferInfo) {
        fragment.setLikeStatus()
    }
}
