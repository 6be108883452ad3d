package com.pet.virtual.main.model.entity

/**
 * One care record: type 1 a follow, 2 a feeding (feedType 0 food by grams, else freeze-dried by
 * count), 3 a cat-house support of supportDays days.
 */
class RecordList {
    var type: Int? = null
    var content: String? = null
    var feedType: Int? = null
    var feedQuantity: Int? = null
    var feedCount: Int? = null
    var supportDays: Double? = null
    var catHouseId: String? = null
    var crowdFundOrderId: Long? = null
    var transferCatHouseFlag: Boolean? = null
}
