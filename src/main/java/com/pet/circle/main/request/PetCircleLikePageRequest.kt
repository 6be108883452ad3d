package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 宠圈首页，我也喜欢列表分页请求
 */
@ActionValue("pet.user.app.prefer.pageList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleLikePageRequest(val pageSize: Int = 0
                                         , val userFeedId: String? // 首个要点赞的用户动态ID
                                         , val lastPreferId: String// 条目ID
                                         , val userId: String?
                                         , val feedUserId: String?
                                         ) : BaseApiModel()
