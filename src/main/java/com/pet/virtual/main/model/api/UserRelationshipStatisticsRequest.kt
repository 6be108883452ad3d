package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 获取用户关系统计请求
 */
@ActionValue("pet.social.app.user.getRelationshipStatistics")
class UserRelationshipStatisticsRequest(
    var userId: String = "",
    var type: Int = 1
) : BaseApiModel()
