/*
 * Mutable holder for a user's account fields; most start null, so readers must handle absent
 * values.
 */
package com.pet.virtual.main.model.entity

class UserRegisterResult {

    //用户ID
    var id: String? = null

    //猫币余额
    var catCoin: Int? = null

    var exclusiveCoin: Int? = null

    //普通猫币余额
    var generalCoin: Int? = null

    /**
     * Kept as a String while the other coin fields are Int.
     */
    var totalCoin: String? = null

    var invitedCatCoinCount: Int? = null

    var isBlock: Boolean? = null         //是否被拉黑

    var registerTime :String? = null
    var openId :String? = null
    var nickname :String? = null
    var createTime :String? = null
    var invitedUserCount :String? = null
    var avatar :String? = null
    /**
     * Non-null with default 0, so it never reads as absent.
     */
    var feedCatFullCount :Int = 0
    var subscribeType :Int? = null
    var isBanned :Boolean? =null
    var achivementCycle:Int=0
    var isShielding : Boolean? = null
    var phone :String? = null
}
