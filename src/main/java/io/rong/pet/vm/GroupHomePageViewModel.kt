/*
 * Loads a group's home page data, sends an enjoy-group request and fetches system user data for
 * the avatar, each in a coroutine that awaits a PetChatApiService call. Results reach the UI
 * through the LiveData fields, or through a callback for the enjoy request. Each coroutine checks
 * isActive before publishing, so a cancelled scope writes nothing. getHomePageInfo can stop before
 * any network call and signal through curLatLngLiveData when GPS is off and location is required.
 * getPrivateAvatarRequest first asks RequestCache whether to send, using a URL read from the
 * request class's ActionValue annotation.
 */
package io.rong.pet.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.ErrorResp
import io.rong.pet.net.entity.request.IMEnjoyGroupRequest
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.entity.request.IMSystemRequest
import io.rong.pet.net.entity.response.IMGroupSystemResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GroupHomePageViewModel : ViewModel() {
    /**
     * Created on first use; all three request methods launch on this one instance.
     */
    private val coroutine by lazy {
        CoroutineSupport()
    }
    val homePageLiveData: MutableLiveData<HashMap<String, Any>> = MutableLiveData<HashMap<String, Any>>()
    val errorCodeLiveData: MutableLiveData<ErrorResp> = MutableLiveData<ErrorResp>()
    var curLatLngLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var privateAvatarLiveData: MutableLiveData<IMGroupSystemResponse> = MutableLiveData<IMGroupSystemResponse>()

    fun getHomePageInfo(activity: Activity, groupId: String?, userId: String?, needLocation : Boolean = true) {
       // With GPS off and needLocation true, no request is made and curLatLngLiveData receives
       // true instead; with needLocation false the GPS state is ignored.
       if (!PetImUtil.checkGPSIsOpen(activity) && needLocation) {
           curLatLngLiveData.value = true
           return
       }

        coroutine.launch {
            val request = IMGroupHomePageRequest()
            request.groupId = groupId
            request.userId = userId

            //获取经纬度
            if (needLocation) {
                LocationManager.getInstance().latLng?.let {
                    // Coordinates of zero or below are left unset, so a latitude of -33.8 is never
                    // sent; nothing is set when the cached position is null.
                    if (it.latitude > 0) {
                        request.latitude = "${it.latitude}"
                    }
                    if (it.longitude > 0) {
                        request.longitude = "${it.longitude}"
                    }
                }
            }

            val resp = PetChatApiService.instance().getGroupHomePage(request).awaitHiResponse()
            // Skips publishing if the coroutine was cancelled while the request was in flight.
            if (isActive) {
                if (resp.isSuccess) {
                    // A successful response with null data leaves homePageLiveData unchanged.
                    resp.data?.let {
                        homePageLiveData.value = it
                    }
                } else {
                    errorCodeLiveData.value = ErrorResp(msg = resp.msg, errorCode = resp.code)
                }
            }
        }
    }

    fun enjoyGroupRequest(groupId: String?,userId: String?,callback: (Boolean, String) -> Unit) {
        coroutine.launch {
            val request = IMEnjoyGroupRequest()
            request.groupId = groupId
            request.userId = userId

            val resp = PetChatApiService.instance().enjoyGroupRequest(request).awaitHiResponse()
            if (isActive) {
                // Anything but an explicit success flag in the data, including null data, reports
                // false; the message is the string form of resp.msg, so a null msg arrives as
                // "null".
                callback(resp.data?.success == true,"${resp.msg}")
            }
        }
    }

    fun getPrivateAvatarRequest(groupId: String?) {
        coroutine.launch {
            val request = IMSystemRequest()
            // The group id goes into the request's userId field.
            request.userId = groupId
            // The request's toString output is passed with the URL to RequestCache.shouldProceed;
            // when that returns false the coroutine ends with no request and no LiveData update.
            val sign = request.toString()
            // With an empty default, the URL is an empty string if IMSystemRequest carries no
            // ActionValue annotation.
            val url = getUrlByAnnotation(request, "")
            if (!RequestCache.shouldProceed(url, sign)) {
                return@launch // 禁止发送请求
            }
            val resp = PetChatApiService.instance().getIMSystemUser(request).awaitHiResponse()
            if (isActive) {
                Logger.debug("IM--> getPrivateAvatarRequest resp=${resp}")
                resp.data?.let {
                    privateAvatarLiveData.value = it
                }
            }
        }
    }

    // Reads the request URL from the request class's ActionValue annotation, else returns the given url
    fun getUrlByAnnotation(request: Any, url: String): String {
        var result = url
        val obj = request.javaClass
        // Reflection only sees the annotation on the runtime class if it has runtime retention.
        if (obj.isAnnotationPresent(ActionValue::class.java)) {
            val annotation = obj.getAnnotation(ActionValue::class.java)
            Logger.debugWithTag("annotationValue", annotation.value)
            result = annotation.value
        }
        return result
    }
}
