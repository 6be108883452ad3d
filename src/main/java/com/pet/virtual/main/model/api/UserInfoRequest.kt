package com.pet.virtual.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 获取用户信息请求
 */
@ActionValue("pet.user.app.my.getUserInfo")
class UserInfoRequest(var userId: String? = null,val cityCode: String? = LocationManager.getInstance().cityCode) : BaseApiModel()
