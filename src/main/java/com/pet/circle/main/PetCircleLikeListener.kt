/*
 * Declares the callback a listener implements to star a post from its PreferInfo.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PreferInfo

interface PetCircleLikeListener {
    fun starPosts(data: PreferInfo)
}
