package com.pet.virtual.main.model.entity

/**
 * 猫咪的勋章
 */
class CatMedal {

    // 勋章级别
    var medalLevel = 0
    // 勋章ICON
    var medalImage = ""
    // 猫咪名字
    var catName = ""
    // 勋章级别ICON
    var medalLevelImage = ""
    // 勋章级别名字
    var levelName = ""
}
