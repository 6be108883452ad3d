/*
 * Mutable holder for one subscribed cat café row, where itemType marks the row as normal or as a
 * placeholder.
 */
package com.pet.virtual.main.model.entity

class PetSubscribeItem {

    var catHouseId: String = ""
    var catHouseName: String = ""
    var subscribeNumber: Int = 0
    var subscribeTime: Int = 0
    var distance: String = ""
    var feedCount: Int = 0
    var url: String = ""
    //猫咖订阅状态
    var status: Int = 0

    //条目类型 正常/缺省
    var itemType: Int = 0

    companion object {
        const val ITEM_TYPE_NORMAL = 0//正常类型
        const val ITEM_TYPE_EMPTY = 2//缺省类型
    }


}
