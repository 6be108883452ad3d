package com.pet.business.house.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Nearby cat houses, a page at a time; latitude and longitude only when a location is known.
 */
@ActionValue("pet.user.app.home.catHouseList")
class CatHouseListRequest : BaseApiModel() {
    var curPage: Int = 1
    var pageSize: Int = 10
    var _uuid: String? = null
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
