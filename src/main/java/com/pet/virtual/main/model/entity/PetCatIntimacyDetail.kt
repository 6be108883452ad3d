/*
 * Holds a cat's intimacy score, level, feeding and subscription counts and status, with an
 * optional medal that defaults to null.
 */
package com.pet.virtual.main.model.entity

/**
 * 亲密度详情（包含勋章信息）
 */
class PetCatIntimacyDetail {
    var catArchiveId: String = ""
    var catName: String = ""
    var catAvatar: String = ""
    var intimacyScore: Int = 0
    var levelStatus: Int = 0
    var feedQuantity: Int = 0
    var feedDays: Int = 0
    var subscribeDays: Int = 0
    var status: Int = 0
    var freezeText: String = ""
    var catMedal: CatMedal? = null
}
