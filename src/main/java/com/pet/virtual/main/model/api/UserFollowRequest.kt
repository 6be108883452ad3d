/*
 * Request to follow or unfollow followeeUserId, sent with userId; type chooses the action.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 用户关注请求
 */
@ActionValue("pet.social.app.user.follower")
class UserFollowRequest() : BaseApiModel() {

    companion object {
        const val TYPE_FOCUS = 1
        const val TYPE_CANCEL_FOCUS = 2
    }

    var userId: String = ""

    var followeeUserId: String = ""

    /**
     * Defaults to following; TYPE_CANCEL_FOCUS (2) unfollows.
     */
    var type: Int = TYPE_FOCUS
}
