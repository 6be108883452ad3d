/*
 * Carries an interaction's result: level and progress, media URLs, cat status, the total intimacy
 * and the points just added.
 */
package com.pet.virtual.main.model.entity

/**
 * 互动结果返回
 */
class PetCatPlayResultInfo {
    var level: Int = 0
    var levelIcon: String? = null
    var levelProgressBar: Int = 0
    var desc: String = ""
    var voiceUrl: String = ""
    var actionUrl: String = ""
    var catStatus: Int = 0 // 小猫状态
    var intimacyScore: Int = 0 // 当前亲密度
    var newIntimacyScore: Int = 0 // 亲密度新增的分数
}
