package com.pet.virtual.main.service.model

class PetUserConfigInfoData {
    // 猫猫出现 气泡类型 0 显示好友动态 ;1  显示推荐提醒
    var bubbleType = 0

    // 猫猫出现 显示内容
    var catComeTag: String? = null

    // 邀请好友 动画 0:不播放  1:播放
    var invitedUserNewCount: Int? = 0
    /**
     * Nullable, so an explicit null replaces the 0 default.
     */
    var invitedCoinCount: Int? = 0
}
