/*
 * Body for getUserCenterDetail; guestUserId defaults to null and userPageType to 0.
 */
package com.pet.virtual.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 用户中心详情 request
 */
@ActionValue("pet.user.getUserDetail")
class PetUserCenterReq : BaseApiModel() {
  var guestUserId: String? = null
  var userPageType: Int? = 0
  /**
   * This is read from LocationManager once, when the request is constructed, and is fixed after
   * that because it is a val.
   */
  val cityCode: String? = LocationManager.getInstance().cityCode//城市
}
