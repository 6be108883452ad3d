package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 好友喂猫排行榜列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FriendLeadBoardResponse(
    var page: PageInfo? = null,
    var records: List<RecordEntity>? = null
)
