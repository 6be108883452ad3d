package com.pet.circle.main.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Users recommended to follow, in the likers sheet. */
@ActionValue("pet.social.app.recommend.pageList")
class LikeRecommendListRequest(
    var curPage: Int = 1,
    var pageSize: Int = 10,
    var userId: String? = ""
) : BaseApiModel()
