package com.hello.pet.livefeed.fragment.model

/**
 * 铭牌数据实体
 */
class PetLiveNamePlateEntity {
    // 猫的昵称
    var catName: String? = null

    // 勋章的图标
    var medalImage: String? = null

    // 勋章等级的图标
    var medalLevelImage: String? = null

    // 铭牌等级
    var medalLevel: Int? = 0
}
