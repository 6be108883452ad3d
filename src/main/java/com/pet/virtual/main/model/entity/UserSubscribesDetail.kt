package com.pet.virtual.main.model.entity

import com.pet.virtual.main.net.Page

/**
 * A page of a user's subscribed cat houses.
 */
class UserSubscribesDetail {
    var records: List<PetSubscribeItem>? = null
    var page: Page? = null
}
