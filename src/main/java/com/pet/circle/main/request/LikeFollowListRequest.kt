/*
 * Paged follow-list request with the same fields as the fans request, except that both ids here
 * may be null.
 */
package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.social.app.user.followerPageList")
class LikeFollowListRequest (
        var curPage:Int = 1,
        var pageSize:Int = 10,
        var userId:String? = "",
        var viewId:String? = "")
    : BaseApiModel()
