package com.pet.virtual.main.model.entity

/**
 * Every field starts at zero or empty text rather than null.
 */
class PetCatMedal {
    var intimacyScore: Int = 0// 当前亲密度
    var medalLevel: Int = 0// 勋章等级
    var medalImage: String = ""// 勋章图片Url
    var catName: String = ""// 猫咪名称
    var medalLevelImage: String = ""// 等级图片Url
    var levelName: String = ""// 等级名称
    var medalPagUrl: String = ""// 勋章动画Url
    var nextLevelNotice: String = ""// 当前等级距离下一级提示语
}
