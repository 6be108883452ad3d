package com.pet.virtual.main.model.entity

/**
 * User page detail (pet.user.getUserDetail): the cards shown top to bottom.
 */
class PetUserCenterEntity {
    var modules: ArrayList<Card>? = null
}
