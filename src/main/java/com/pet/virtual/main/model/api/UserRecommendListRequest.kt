/*
 * Paged body of the recommendPageList action; it defaults to page 1 with page size 10, and the
 * user id is nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.social.app.user.recommendPageList")
class UserRecommendListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = ""
) : BaseApiModel()
