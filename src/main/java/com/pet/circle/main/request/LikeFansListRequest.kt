/*
 * Request model for a paged fans list, carrying page number, page size (default 1 and 10), a user
 * id and a viewer id.
 */
package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.social.app.user.fansPageList")
class LikeFansListRequest (
        var curPage:Int = 1,
        var pageSize:Int = 10,
        var userId:String = "",
        var viewId:String ="")
    : BaseApiModel()
