package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 朋友圈列表请求
 */
@ActionValue("pet.ugc.app.feed.getFeedList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedListRequest(
    var sendUserId: String? = null,// 当前动态用户ID
    val userId: String? = null,
    val curPage: Int? = null,
    val pageSize: Int? = null,
    val tag: String? = null,
    val lastUserFeedId: String? = null,
    var ssid: String? = null,//用户猫关系ID
    var id: String? = null,
    var modeType: Int? = null,//	模式分类[1:朋友圈 2:超话]
)
