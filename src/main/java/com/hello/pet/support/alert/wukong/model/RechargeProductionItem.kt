/*
 * Describes one recharge package and flattens it into a map for callers. Price and num are kept as
 * strings, while isShare and selected are Int flags.
 */
package com.hello.pet.support.alert.wukong.model

class RechargeProductionItem{
    /**
     * 套餐ID
     */
    var procutionId: String = ""

    /**
     * 标识是否为分享赠送
     */
    var isShare:Int = 0

    /**
     * 购买价格
     */
    var price:String = "0"

    /**
     * 数量
     */
    var num:String = "0"
    /**
     * 总数量
     */
    var totalNum:String = ""

    /**
     * 是否选中
     */
    var selected:Int = 0

    /**
     * 每个套餐的tips
     */
    var tips: String = ""


    fun toHashMap(): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?> ()
        // The map key is spelled productionId, unlike the property.
        hashMap["productionId"] = procutionId
        hashMap["isShare"] = isShare
        hashMap["price"] = price
        hashMap["num"] = num
        hashMap["totalNum"] = totalNum
        hashMap["selected"] = selected
        hashMap["tips"] = tips
        return hashMap
    }
}
