package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户投喂记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordEntity(
        var userId: String? = null,
        var nickname: String? = null,
        var feedCatCount: Int? = null,
        var avatar: String? = null,
        var feedCount: Int? = null,
        var catFoodQuantity: Int? = null
) {
}
