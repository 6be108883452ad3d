/*
 * Fetches a page of recommended groups from the chat API in a coroutine scope owned by the view
 * model, then publishes the result on one of two LiveData fields. Callers call
 * getRecommendGroupInfo and observe recommenedLiveData for data and errorCodeLiveData for
 * failures. onCleared cancels the scope so pending requests stop.
 */
package io.rong.imkit.conversationlist.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.ErrorResp
import io.rong.pet.net.entity.request.IMGroupRecommendRequest
import io.rong.pet.net.entity.response.IMGroupRecommendedResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ConversationRecommendedViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = "ConversationRecommendedView"


    /**
     * Lazy, so the scope is created on the first request.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }
    val recommenedLiveData = MutableLiveData<IMGroupRecommendedResponse?>()
    val errorCodeLiveData = MutableLiveData<ErrorResp?>()


    fun getRecommendGroupInfo(pageSize: Int, lastGroupId: String, userId: String) {
        coroutine.launch {
            val request = IMGroupRecommendRequest()
            request.pageSize = pageSize
            request.lastGroupId = lastGroupId
            request.userId = userId
            val latLng: LatLng? = LocationManager.getInstance().latLng
            // A missing location sends no coordinates; each coordinate is sent only when positive,
            // so a latitude of 31.2 becomes "31.2" while 0 or a negative value leaves the field
            // unset.
            latLng?.let {
                if (it.latitude > 0) request.latitude = it.latitude.toString()
                if (it.longitude > 0) request.longitude = it.longitude.toString()
            }
            val response =
                    PetChatApiService.instance().getGroupRecommended(request).awaitHiResponse()

            HiLogger.d(TAG, "ConversationRecommendedView request resp ")

            // Checks whether the coroutine was cancelled, for example by onCleared, while the
            // request was awaited.
            if (isActive) {
                if (response.isSuccess) {
                    // A successful response with null data posts nothing, so observers keep their
                    // previous value.
                    response.data?.let { recommenedLiveData.value = it }
                } else {
                    errorCodeLiveData.value = ErrorResp(response.msg, response.code)
                }
            } else {
                errorCodeLiveData.value = ErrorResp(response.msg, response.code)
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Stops any request still in flight when the view model is cleared.
        coroutine.cancel()
    }

}
