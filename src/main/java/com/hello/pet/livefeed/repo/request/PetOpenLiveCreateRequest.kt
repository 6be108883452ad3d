/*
 * Collects what a new user live needs: user and business ids, room name, avatar and cover, an
 * introduction, and a type held as a string rather than a number; all start null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 创建用户直播请求
 */
@ActionValue("pet.user.app.live.createOpenLive")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOpenLiveCreateRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var businessId: String? = null
    var roomName: String? = null
    var roomAvatar: String? = null
    var roomCover: String? = null
    var introduce: String? = null
    var type: String? = null
}
