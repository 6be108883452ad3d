/*
 * Describes a cat-house action bar with its button text, jump URL and status; isValidCatHouse
 * decides validity from the status code alone.
 */
package com.pet.virtual.main.model.entity

/**
 * 订阅签到面板下：猫屋的展示
 */
class PetPanelCatHouseBarItem {
    
    /**
     * 猫屋编号
     */
    var catHouseId: String = ""
    
    /**
     * 点击按钮跳转连接
     */
    var actionUrl: String = ""
    
    /**
     * 按钮文本
     */
    var buttonText: String = ""
    
    /**
     * 类型
     */
    var actionType: String? = null
    /**
     * Uses the PetSubscribeCatHouseDetail codes, so a status of 1 (offline) or 2 (repair) makes
     * isValidCatHouse false.
     */
    var catHouseStatus: Int = 0// 猫屋状态，0为正常
    var houseStatusText: String = "" // 猫屋状态文案
    
    fun isValidCatHouse(): Boolean {
        return catHouseStatus == PetSubscribeCatHouseDetail.CAT_HOUSE_STATE_NORMAL
    }
    
    companion object {
        const val CAT_BUBBLE_ACTION = 0
        const val CAT_BUBBLE_TEXT = 1
    }
}
