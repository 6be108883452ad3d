package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 关注列表
 */
@ActionValue("pet.social.app.user.followerPageList")
class UserFollowListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = "",
    var viewId: String? = ""
) : BaseApiModel()
