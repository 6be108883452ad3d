package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐猫屋
 * @param hasCat 有猫
 * @param new 新猫屋
 * @param popular 人气猫屋
 * @param lackFocus 缺人气
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendPetHouseListResponse(
        var hasCat: List<RecommendPetHouseEntity>? = null,
        var new: List<RecommendPetHouseEntity>? = null,
        var popular: List<RecommendPetHouseEntity>? = null,
        var lackFocus: List<RecommendPetHouseEntity>? = null,
        var near: List<RecommendPetHouseEntity>? = null
) {

}
