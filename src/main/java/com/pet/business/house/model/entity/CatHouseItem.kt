package com.pet.business.house.model.entity

/**
 * One cat house of the nearby list.
 */
class CatHouseItem {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var distance: String? = null
    var createTime: String? = null
    var subscribeFlag: Boolean = false
}
