/*
 * Backs a group detail screen. Each public method launches work on one shared CoroutineSupport,
 * builds a request object, awaits a PetChatApiService call, and publishes the outcome. Results go
 * to per-request LiveData. Failures of the home page, user list and remove calls all go to
 * errorCodeLiveData, tagged with a type constant so one observer can tell them apart.
 * getHomePageInfo may instead signal missing GPS through curLatLngLiveData without sending
 * anything. modifyIMGroupInfo answers through a callback, and groupDissolve publishes only a
 * success flag.
 */
package io.rong.pet.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.DetailErrorResp
import io.rong.pet.net.entity.request.Config
import io.rong.pet.net.entity.request.GroupDissolveRequest
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.entity.request.IMGroupModifyRequest
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserRemoveRequest
import io.rong.pet.net.entity.response.IMGroupHomeResponse
import io.rong.pet.net.entity.response.IMGroupRemoveResponse
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GroupInfoDetailModel : ViewModel() {
    companion object {
        /**
         * These type values travel inside DetailErrorResp, so an observer of errorCodeLiveData
         * knows which request failed alongside the server's msg and code.
         */
        const val ERROR_GROUP_HOME_TYPE = 1//详情页错误
        const val ERROR_GROUP_USER_TYPE = 2//详情页面群用户组错误
        const val ERROR_GROUP_REMOVE_TYPE = 3//移出用户错误
    }

    /**
     * Created on the first launch and reused by every request in this model.
     */
    private val coroutine by lazy { CoroutineSupport() }

    val homePageLiveData = MutableLiveData<IMGroupHomeResponse>()//详情页
    /**
     * Filled from the share endpoint as a raw map, while homePageLiveData gets the typed detail
     * response.
     */
    val homePageShareLiveData = MutableLiveData<HashMap<String, Any>>()//详情页
    val groupUserLiveData = MutableLiveData<IMGroupUserListResponse>()//详情-获取群用户
    val removeUserLiveData = MutableLiveData<IMGroupRemoveResponse>()//用户移出群
    val errorCodeLiveData = MutableLiveData<DetailErrorResp>()
    val dissolveGroupLiveData = MutableLiveData<Boolean>()
    val editAvatar = MutableLiveData<String>()
    val editAvatarRemoteUrl = MutableLiveData<String>()


    /**
     * Set to true when location is required but GPS is off; in that case no request is made.
     */
    var curLatLngLiveData = MutableLiveData<Boolean>()

    fun getHomePageInfo(
        activity: Activity,
        groupId: String?,
        userId: String?,
        isShare: Boolean,
        needLocation: Boolean = true
    ) {
        // The GPS check runs even when needLocation is false, but its result only matters when
        // location is needed.
        if (!PetImUtil.checkGPSIsOpen(activity) && needLocation) {
            curLatLngLiveData.value = true
            return
        }
        coroutine.launch {
            val imGroupHomePageRequest = IMGroupHomePageRequest().apply {
                this.groupId = groupId
                this.userId = userId
                if (needLocation) {
                    // The position is read when the coroutine runs; if it is null, latitude and
                    // longitude stay unset.
                    val position = LocationManager.getInstance().latLng
                    position?.let {
                        // Only positive coordinates are sent. For example, latitude 31.2 becomes
                        // "31.2", while a longitude of -73.9 or 0 is left out.
                        if (it.latitude > 0) {
                            this.latitude = it.latitude.toString()
                        }
                        if (it.longitude > 0) {
                            this.longitude = it.longitude.toString()
                        }
                    }
                }
            }

            //此方法群主页分享用到
            if (isShare) {
                val resp = PetChatApiService.instance()
                    .getGroupHomePage(imGroupHomePageRequest).awaitHiResponse()
                // If the coroutine was cancelled while awaiting, nothing is published.
                if (isActive) {
                    if (resp.isSuccess) {
                        // A success with null data emits neither a value nor an error.
                        resp.data?.let { homePageShareLiveData.value = it }
                    } else {
                        errorCodeLiveData.value =
                            DetailErrorResp(ERROR_GROUP_HOME_TYPE, resp.msg, resp.code)
                    }
                }
            } else {
                val resp = PetChatApiService.instance()
                    .getGroupHomeDetailPage(imGroupHomePageRequest).awaitHiResponse()
                if (isActive) {
                    if (resp.isSuccess) {
                        resp.data?.let { homePageLiveData.value = it }
                    } else {
                        errorCodeLiveData.value =
                            DetailErrorResp(ERROR_GROUP_HOME_TYPE, resp.msg, resp.code)
                    }
                }
            }
        }
    }

    /**
     * 修改群信息
     * @param fieldType 修改的字段类型
     */
    fun modifyIMGroupInfo(
        groupId: String,
        userId: String,
        configKey: String,
        configValue: String,
        fieldType: Int = 5,
        callback: (success: Boolean) -> Unit
    ) {
        coroutine.launch {
            // Each call changes exactly one config key.
            val configs = listOf(Config(configKey, configValue))
            val imGroupModifyRequest =
                IMGroupModifyRequest(userId, groupId, configs, fieldType)

            val resp =
                PetChatApiService.instance().modifyIMGroupInfo(imGroupModifyRequest)
                    .awaitHiResponse()
            if (isActive) {
                // The callback fires only when the coroutine is active and both data and success
                // are non-null. A response without data never calls back, and nothing reaches
                // errorCodeLiveData.
                resp.data?.success?.let { callback(it) }
            }
        }
    }

    /**
     * 获取群用户列表
     */
    fun getGroupUserInfo(groupId: String?) {
        coroutine.launch {
            // groupId is passed through as given, including null.
            val imGroupUserDetailRequest =
                IMGroupUserDetailRequest().apply { this.groupId = groupId }

            val resp =
                PetChatApiService.instance().getIMGroupDetailUserList(imGroupUserDetailRequest)
                    .awaitHiResponse()
            if (isActive) {
                if (resp.isSuccess) {
                    resp.data?.let { groupUserLiveData.value = it }
                } else {
                    errorCodeLiveData.value =
                        DetailErrorResp(ERROR_GROUP_USER_TYPE, resp.msg, resp.code)
                }
            }
        }
    }

    /**
     * 从群中移除用户
     */
    fun removeGroupUser(groupId: String?, userId: String?, memberIds: List<String>?) {
        coroutine.launch {
            // memberIds lists the members to remove, and userId is sent alongside them.
            val imGroupUserRemoveRequest = IMGroupUserRemoveRequest().apply {
                this.groupId = groupId
                this.userId = userId
                this.memberIds = memberIds
            }

            val resp = PetChatApiService.instance().removeIMGroupUser(imGroupUserRemoveRequest)
                .awaitHiResponse()
            if (isActive) {
                if (resp.isSuccess) {
                    resp.data?.let {
                        removeUserLiveData.value = it
                    }
                } else {
                    errorCodeLiveData.value =
                        DetailErrorResp(ERROR_GROUP_REMOVE_TYPE, resp.msg, resp.code)
                }
            }
        }
    }

    /**
     * 解散群
     */
    fun groupDissolve(
        groupId: String = "",
        operatorId: String = "",
        operatorName: String = "",
        operatorType: String = ""
    ) {
        coroutine.launch {
            // Every argument defaults to an empty string, which is sent as is.
            val groupDissolveRequest = GroupDissolveRequest(
                operatorId = operatorId,
                operatorType = operatorType,
                groupId = groupId,
                operatorName = operatorName
            )

            val resp =
                PetChatApiService.instance()
                    .groupDissolve(groupDissolveRequest).awaitHiResponse()
            // There is no isActive or isSuccess check here. Whenever data is present, its success
            // flag, true or false, is published, and a response without data emits nothing.
            resp.data?.apply {
                // The full response is logged at warn level before it is published.
                Logger.warn("--------------> " + resp.toString())
                dissolveGroupLiveData.value = success
            }
        }
    }
}
