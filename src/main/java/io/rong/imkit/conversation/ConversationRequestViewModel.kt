/*
 * Asks the chat API service whether a group announcement has been read and publishes the answer
 * through isRead. Each getGroupNoticeInfo call builds an AnnouncementReadReq, launches on a lazily
 * created CoroutineSupport, awaits the response and copies its result flag into isRead. onCleared
 * cancels that CoroutineSupport when the ViewModel is cleared.
 */
package io.rong.imkit.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.imkit.conversation.bean.AnnouncementReadReq
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.launch

class ConversationRequestViewModel : ViewModel()  {
    private val coroutine : CoroutineSupport by lazy {
        CoroutineSupport()
    }

    /**
     * Holds no value until the first response that carries data arrives.
     */
    val isRead = MutableLiveData<Boolean>()
    fun getGroupNoticeInfo(announcementId: String = "", userId:String = "") {
        coroutine.launch {
            val requestBean = AnnouncementReadReq(announcementId, userId)
            Logger.warn("--------------announcementRead req----------->${requestBean}")
            val response = PetChatApiService.instance().groupNoticeStates(requestBean).awaitHiResponse()
            Logger.warn("--------------announcementRead res----------->${response?.data?.result}")
            // When the response has no data, isRead keeps its previous value.
            response.data?.run {
                isRead.value = result
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutine.cancel()
    }

}
