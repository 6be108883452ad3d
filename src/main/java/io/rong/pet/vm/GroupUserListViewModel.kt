/*
 * The member-list load and the member removal each run as a coroutine in viewModelScope. Loaded
 * members go to groupUserLiveData and removal results go to removeUserLiveData. Failures of either
 * go to the shared errorCodeLiveData, told apart by the type constants below. The two calls are
 * independent: nothing orders them, and a new call does not cancel an earlier one.
 */
package io.rong.pet.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.DetailErrorResp
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserRemoveRequest
import io.rong.pet.net.entity.response.IMGroupRemoveResponse
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.launch

/**
 * The group member list page: loads the members (pet.facade.app.im.group.member.valid.list) and
 * removes the selected ones (pet.social.app.im.group.member.remove); errors carry type 2 for the
 * list and 3 for the removal.
 */
class GroupUserListViewModel : ViewModel() {
    val groupUserLiveData = MutableLiveData<IMGroupUserListResponse>()
    val removeUserLiveData = MutableLiveData<IMGroupRemoveResponse>()
    val errorCodeLiveData = MutableLiveData<DetailErrorResp>()

    fun getGroupUserInfo(groupId: String?) {
        viewModelScope.launch {
            try {
                val resp = PetChatApiService.instance()
                    .getIMGroupDetailUserList(IMGroupUserDetailRequest(groupId)).awaitHiResponse()
                if (resp.isSuccess) {
                    // A successful response with null data posts nothing to either LiveData.
                    resp.data?.let { groupUserLiveData.value = it }
                } else {
                    errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_USER_TYPE, resp.msg, resp.code)
                }
            } catch (e: Exception) {
                // Exceptions are reported with code -1 and the exception's message, in place of
                // the response's msg and code.
                errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_USER_TYPE, e.message, -1)
            }
        }
    }

    fun removeGroupUser(groupId: String?, userId: String?, memberIds: List<String>?) {
        viewModelScope.launch {
            try {
                val resp = PetChatApiService.instance().removeIMGroupUser(IMGroupUserRemoveRequest().apply {
                    this.groupId = groupId
                    this.userId = userId
                    this.memberIds = memberIds
                }).awaitHiResponse()
                // Success needs a successful response whose data does not carry success false.
                // Null data counts as success and is posted as IMGroupRemoveResponse(true). A
                // successful response with success false goes to errorCodeLiveData with the
                // response's msg and code.
                if (resp.isSuccess && resp.data?.success != false) {
                    removeUserLiveData.value = resp.data ?: IMGroupRemoveResponse(true)
                } else {
                    errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_REMOVE_TYPE, resp.msg, resp.code)
                }
            } catch (e: Exception) {
                errorCodeLiveData.value = DetailErrorResp(ERROR_GROUP_REMOVE_TYPE, e.message, -1)
            }
        }
    }

    companion object {
        const val ERROR_GROUP_USER_TYPE = 2
        const val ERROR_GROUP_REMOVE_TYPE = 3
    }
}
