package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 获取用户关系请求
 */
@ActionValue("pet.social.app.user.getRelationshipStatus")
class UserRelationshipStatusRequest(
    var userId: String = "",
    var followeeUserId: String = ""
) : BaseApiModel()
