/*
 * Paged body for the same home subscribeList action as SubscribeListRequest, adding page, page
 * size, a viewId and optional latitude and longitude.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.home.subscribeList")
class UserCatSubscribeListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String = "",
    var viewId: String = "",
    var latitude: String? = null,
    var longitude: String? = null
) : BaseApiModel()
