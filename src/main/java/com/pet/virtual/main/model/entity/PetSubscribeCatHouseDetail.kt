/*
 * Holds a linked cat house's status code, text, ID and URL, and defines three state codes;
 * isCatHouseNormal is true only for status 0.
 */
package com.pet.virtual.main.model.entity

/**
 * 获取关联的猫屋状态
 */
class PetSubscribeCatHouseDetail {
    
    // 状态码
    var catHouseStatus: Int = 0
    
    // 当前猫屋状态文案
    var catHouseText: String = ""
    
    // 当前猫屋资源ID
    var catHouseId: String? = null
    
    var catHouseUrl: String? = null
    
    fun isCatHouseNormal(): Boolean {
        return catHouseStatus == CAT_HOUSE_STATE_NORMAL
    }
    
    /**
     * PetPanelCatHouseBarItem.isValidCatHouse also reads CAT_HOUSE_STATE_NORMAL, so changing it
     * changes both checks.
     */
    companion object {
        // 正常
        const val CAT_HOUSE_STATE_NORMAL: Int = 0
        
        // 离线
        const val CAT_HOUSE_STATE_OFFLINE: Int = 1
        
        // 维修
        const val CAT_HOUSE_STATE_REPAIR: Int = 2
    }
}
