package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关注/取消关注
 *
 */
@ActionValue("pet.social.app.user.follower")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFollowRequest(
        var userId: String? = null,//当前用户ID
        var followeeUserId: String? = null,//被关注的用户ID
        var type: String? = null,//关注或者取消关注
        var sceneSource: Int? = 4,//关注来源
        var businessId: String? = null
)
