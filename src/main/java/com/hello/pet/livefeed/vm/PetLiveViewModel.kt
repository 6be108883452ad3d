package com.hello.pet.livefeed.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.IMGroupHomePageRequest
import com.hello.pet.location.cache.PetLocationCache
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/**
 * Live-room data shared by the block's modules (one per block page).
 */
class PetLiveViewModel : ViewModel() {

    /**
     * Asks for the cat house's IM group home page; [success] gets its data (e.g. "inGroup"),
     * [failure] the gateway message.
     */
    fun queryGroupInfo(
        groupId: String?, userId: String?,
        success: (HashMap<String, Any?>) -> Unit,
        failure: (String?) -> Unit
    ) {
        viewModelScope.launch {
            val request = IMGroupHomePageRequest(
                groupId, userId, PetLocationCache.getLongitude(), PetLocationCache.getLatitude()
            )
            val response = PetLiveFeedNetClient.service.fetchIMGroupHomePage(request).awaitHiResponse()
            val data = response.data
            if (response.isSuccess && data != null) {
                success(data)
            } else {
                failure(response.msg)
            }
        }
    }
}
