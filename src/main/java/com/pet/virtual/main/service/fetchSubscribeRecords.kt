/*
 * Builds a paged subscribe-list request for userId, attaches the current location when known,
 * awaits the response, and hands a SubscribeRecordsDispatch to runOnUIThread to call back.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.UserCatSubscribeListRequest
import com.pet.virtual.main.model.entity.UserSubscribesDetail

suspend fun PetUserRelativeDataService.fetchSubscribeRecords(
    curPape: Int,
    pageSize: Int,
    userId: String,
    callback: (PetServiceResult, UserSubscribesDetail?) -> Unit
) {
    // mainUserID comes from the receiver PetUserRelativeDataService.
    val request =
        UserCatSubscribeListRequest(curPape, pageSize, userId, mainUserID)
    val latLng = LocationManager.getInstance().latLng
    // Without a location fix, latitude and longitude stay at whatever the request defaults to.
    if (latLng != null) {
        request.latitude = latLng.latitude.toString()
        request.longitude = latLng.longitude.toString()
    }
    val response = mineHttpService.getSubscribeList(request).awaitHiResponse()
    runOnUIThread(SubscribeRecordsDispatch(response, callback))
}
