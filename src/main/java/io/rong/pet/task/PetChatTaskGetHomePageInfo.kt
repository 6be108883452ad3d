/*
 * Fetches a group's home page map for a user and reports the result only while the coroutine scope
 * is still active. When needLocation is set, the device's current coordinates can be attached to
 * the request. No UI-thread hop is made here, so the callbacks run on the thread that resumes the
 * coroutine.
 */
package io.rong.pet.task

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.fetchHomePageInfo(
    groupId: String,
    userId: String,
    needLocation: Boolean,
    errorback: (String) -> Unit,
    callback: (HashMap<String, Any>) -> Unit
) {
    val request = IMGroupHomePageRequest()
    request.groupId = groupId
    request.userId = userId
    if  (needLocation) {
        val   location = LocationManager.getInstance().getLatLng()
        location?.let {
            // Only positive values are sent. Both 0.0 and a latitude of -33.9 leave the field
            // unset.
            if (it.latitude > 0) {
                request.latitude = "${it.latitude}"
            }
            if (it.longitude > 0) {
                request.longitude = "${it.longitude}"
            }
        }
    }
    val call = PetChatApiService.instance().getGroupHomePage(request)
    val resp = call.awaitHiResponse()
    if (isActive) {
        if (resp.isSuccess) {
            val listBean =
                resp.data
            // Null data on success reaches neither callback.
            listBean?.let {
                callback(it)
            }
        } else {
            errorback(resp.msg)
        }
    }
}
