/*
 * Paged fans list request; the defaults are curPage 1 and pageSize 10, with userId and viewId
 * empty.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.social.app.user.fansPageList")
class UserFansListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String = "",
    var viewId: String = ""
) : BaseApiModel()
