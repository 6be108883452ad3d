/*
 * Paged search result request in which every field except curPage and pageSize is nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Unlike the process request, the coordinates here stay null unless the caller sets them.
 */
@ActionValue("pet.user.facade.search.result")
class SearchResultRequest(
    var searchSource: Int? = 0,
    var searchParam: String? = "",
    var curPage: Int = 0,
    var pageSize: Int = 0,
    var longitude: String? = null,
    var latitude: String? = null,
    var userId: String? = null,
    var showType:String ?= null,
    var tabIndex:Int?= null
) : BaseApiModel()
