package com.pet.virtual.main.model.entity

/**
 * Users recommended to a guest after following someone; records are bound to the DSL card as they come.
 */
class GuestRecommendResp {
    var records: ArrayList<HashMap<String, Any>>? = null
}
