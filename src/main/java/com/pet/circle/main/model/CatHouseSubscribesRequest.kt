package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** A page of the cat houses the user subscribed to. */
@ActionValue("pet.user.app.home.subscribeCatHouseList")
class CatHouseSubscribesRequest : BaseApiModel() {
    var userId: String? = null
    var pageSize: Int? = null
    var curPage: Int? = null
}
