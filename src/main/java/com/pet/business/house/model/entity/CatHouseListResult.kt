package com.pet.business.house.model.entity

/**
 * A page of the nearby cat-house list.
 */
class CatHouseListResult {
    var records: MutableList<CatHouseItem>? = null
}
