/*
 * Holds a Page and a growable list of PetFocusFansItem records, empty until filled.
 */
package com.pet.virtual.main.model.entity

import com.pet.virtual.main.net.Page

import com.pet.virtual.main.service.model.PetFocusFansItem

class UserFollowFansDetail {

    var page :Page? = null
    var records = arrayListOf<PetFocusFansItem>()
}
