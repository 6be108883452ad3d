/*
 * Request body for following or unfollowing a user, where type picks the action from the companion
 * constants and defaults to following.
 */
package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 关注用户request
 */
@ActionValue("pet.social.app.user.follower")
class LikeFollowRequest : BaseApiModel(){
    companion object{
        const val TYPE_FOCUS = 1
        const val TYPE_CANCEL_FOCUS = 2
    }

    var userId = ""//自己的ID
    var followeeUserId = ""//被关注用户ID
    var type = TYPE_FOCUS//1 代表关注、2 取消关注
}
