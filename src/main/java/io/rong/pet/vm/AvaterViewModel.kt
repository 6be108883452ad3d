/*
 * Each modifiAvater call launches one edit request in viewModelScope and then sets avaterUpload
 * from there, so observers get the result on the main thread.
 */
package io.rong.pet.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.GroupImEditAdatarRequest
import io.rong.pet.net.entity.response.GroupEditAcatarImResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.launch

/** Sets a group's new avatar (already uploaded) through pet.social.app.im.group.editAvatar. */
class AvaterViewModel : ViewModel() {
    val avaterUpload = MutableLiveData<GroupEditAcatarImResponse>()

    fun modifiAvater(groupId: String?, avatar: String?, operatorId: String?, operatorName: String?) {
        viewModelScope.launch {
            // Null arguments are sent as empty strings. A success without data becomes
            // GroupEditAcatarImResponse(true). A failed response, or any exception thrown by the
            // request, becomes GroupEditAcatarImResponse(false), so observers are told of failures
            // as well as successes.
            val result = try {
                PetChatApiService.instance().eidtAvater(
                    GroupImEditAdatarRequest(groupId.orEmpty(), avatar.orEmpty(), operatorId.orEmpty(), operatorName.orEmpty())
                ).awaitHiResponse().let { if (it.isSuccess) it.data ?: GroupEditAcatarImResponse(true) else GroupEditAcatarImResponse(false) }
            } catch (e: Exception) {
                GroupEditAcatarImResponse(false)
            }
            avaterUpload.value = result
        }
    }
}
