/*
 * On a star event, ignores the preference data and has the fragment refresh its like status.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.entity.PreferInfo

class PetPictureBlockLikeListener(private val fragment: PetPictureBlockFragment) :
    PetCircleLikeListener {

    override fun starPosts(data: PreferInfo) {
        fragment.setLikeStatus()
    }

}
