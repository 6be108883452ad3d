/*
 * Declares chat, group and sharing endpoints as a Retrofit interface, reached only through the
 * companion instance() method. Every method is annotated @POST and takes one object that is
 * serialized as the request body. Each returns an unexecuted Call whose payload is a HiResponse
 * wrapping a typed result, a Boolean, or a HashMap for the group home page. Callers execute or
 * enqueue the returned Call themselves, so nothing is sent when a method is invoked. The proxy is
 * built by PetChatNetClient from the Retrofit client for the PET business type, then cached in the
 * companion.
 */
package io.rong.pet.net.service

import com.hello.pet.livefeed.repo.request.PetShareLinkRequest
import com.cytavel.networking.http.core.HiResponse

import io.rong.imkit.conversation.bean.AnnouncementReadReq
import io.rong.imkit.conversation.bean.AnnouncementReadRes
import io.rong.imkit.share.entity.PetVideoGetShareLinkResponse
import io.rong.pet.net.entity.request.GroupDissolveRequest
import io.rong.pet.net.entity.request.GroupImEditAdatarRequest
import io.rong.pet.net.entity.request.IMCanBindHouseListRequest
import io.rong.pet.net.entity.request.IMCheckCreateGroupRequest
import io.rong.pet.net.entity.request.IMDoBindHouseRequest
import io.rong.pet.net.entity.request.IMEnjoyGroupRequest
import io.rong.pet.net.entity.request.IMGroupDistrubRequest
import io.rong.pet.net.entity.request.IMGroupHomePageRequest
import io.rong.pet.net.entity.request.IMGroupListRequest
import io.rong.pet.net.entity.request.IMGroupLiveRoomDetailRequest
import io.rong.pet.net.entity.request.IMGroupLockDownRequest
import io.rong.pet.net.entity.request.IMGroupModifyRequest
import io.rong.pet.net.entity.request.IMGroupRecommendRequest
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserListRequest
import io.rong.pet.net.entity.request.IMGroupUserRemoveRequest
import io.rong.pet.net.entity.request.IMPrivateDisturbRequest
import io.rong.pet.net.entity.request.IMPrivateLockDownRequest
import io.rong.pet.net.entity.request.IMQuitGroupRequest
import io.rong.pet.net.entity.request.IMSystemRequest
import io.rong.pet.net.entity.request.IMTokenRequest
import io.rong.pet.net.entity.response.GroupDescripDissolveResponse
import io.rong.pet.net.entity.response.GroupEditAcatarImResponse
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.net.entity.response.IMEnjoyGroupResponse
import io.rong.pet.net.entity.response.IMGroupHomeResponse
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.entity.response.IMGroupModifyResponse
import io.rong.pet.net.entity.response.IMGroupRecommendedResponse
import io.rong.pet.net.entity.response.IMGroupRemoveResponse
import io.rong.pet.net.entity.response.IMGroupSystemResponse
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse
import io.rong.pet.net.entity.response.IMLockDownResponse
import io.rong.pet.net.entity.response.IMQuitGroupResponse
import io.rong.pet.net.entity.response.IMTokenResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit implements these methods at runtime through a dynamic proxy, so adding an endpoint
 * means adding an annotated method here. Each body and result type must be convertible by the
 * converter configured on the shared Retrofit client, and Call works with Retrofit's built-in call
 * adapter.
 */
interface PetChatApiService {

    /**
     * 设置群免打扰
     */
    @POST
    fun setGroupDisturb(@Body request: IMGroupDistrubRequest): Call<HiResponse<Boolean>>

    /**
     * 获取IM Token
     */
    @POST
    fun getIMToken(@Body request: IMTokenRequest): Call<HiResponse<IMTokenResponse>>

    /**
     * 查询IM群列表
     */
    @POST
    fun getIMGroupList(@Body request: IMGroupListRequest): Call<HiResponse<IMGroupListResponse<Any>>>

    /**
     * 查询IM系统账号
     */
    @POST
    fun getIMSystemUser(@Body request: IMSystemRequest): Call<HiResponse<IMGroupSystemResponse>>

    /**
     * 设置私聊免打扰
     */
    @POST
    fun setPrivateDisturb(@Body request: IMPrivateDisturbRequest): Call<HiResponse<Boolean>>

    /**
     * 检查是否允许创建群
     */
    @POST
    fun checkCreateGroup(@Body request: IMCheckCreateGroupRequest): Call<HiResponse<IMCreateGroupResponse>>

    /**
     * 可绑定房间列表
     */
    @POST
    fun getCanBindHouseList(@Body request: IMCanBindHouseListRequest): Call<HiResponse<IMCanBindListResponse>>

    /**
     * 群聊绑定房间
     */
    @POST
    fun doGroupBindHouse(@Body request: IMDoBindHouseRequest): Call<HiResponse<IMDoBindHouseResponse>>

    /**
     * 群主页信息
     */
    @POST
    fun getGroupHomePage(@Body request: IMGroupHomePageRequest): Call<HiResponse<HashMap<String, Any>>>

    /**
     * 获取群成员列表
     */
    @POST
    fun getIMGroupUserList(@Body request: IMGroupUserListRequest): Call<HiResponse<IMGroupUserListResponse>>

    /**
     * 获取群详情成员列表
     */
    @POST
    fun getIMGroupDetailUserList(@Body request: IMGroupUserDetailRequest): Call<HiResponse<IMGroupUserListResponse>>

    /**
     * 获取群主页详情
     */
    @POST
    fun getGroupHomeDetailPage(@Body request: IMGroupHomePageRequest): Call<HiResponse<IMGroupHomeResponse>>

    /**
     * 获取群推荐页
     */
    @POST
    fun getGroupRecommended(@Body request: IMGroupRecommendRequest): Call<HiResponse<IMGroupRecommendedResponse>>

    /**
     * 加入群聊
     */
    @POST
    fun enjoyGroupRequest(@Body request: IMEnjoyGroupRequest): Call<HiResponse<IMEnjoyGroupResponse>>

    /**
     * 退出群聊
     */
    @POST
    fun quitGroupRequest(@Body request: IMQuitGroupRequest): Call<HiResponse<IMQuitGroupResponse>>

    /**
     * 解散群聊接口
     */
    @POST
    fun groupDissolve(@Body request: GroupDissolveRequest): Call<HiResponse<GroupDescripDissolveResponse>>

    /**
     * 移除群成员
     */
    @POST
    fun removeIMGroupUser(@Body request: IMGroupUserRemoveRequest): Call<HiResponse<IMGroupRemoveResponse>>

    /**
     * 查询用户是否有权限加群
     */
    @POST
    fun checkGroupLockDown(@Body req: IMGroupLockDownRequest): Call<HiResponse<IMLockDownResponse>>

    /**
     * 好友私聊禁用判断
     */
    @POST
    fun checkPrivateLockDown(@Body req: IMPrivateLockDownRequest): Call<HiResponse<IMLockDownResponse>>

    /**
     * 修改群信息
     */
    @POST
    fun modifyIMGroupInfo(@Body request: IMGroupModifyRequest): Call<HiResponse<IMGroupModifyResponse>>

    /**
     * Unlike its neighbours it carries no description; going by its types, it posts an
     * AnnouncementReadReq and receives an AnnouncementReadRes inside HiResponse.
     */
    @POST
    fun groupNoticeStates(@Body req: AnnouncementReadReq): Call<HiResponse<AnnouncementReadRes>>

    /**
     * 获取直播间详情
     */
    @POST
    fun getLiveRoomDetail(@Body req: IMGroupLiveRoomDetailRequest): Call<HiResponse<IMLiveRoomDetailResponse>>

    /**
     * 编辑头像
     */
    @POST
    fun eidtAvater(@Body request: GroupImEditAdatarRequest): Call<HiResponse<GroupEditAcatarImResponse>>

    /**
     * 分享(获取分享链接)
     */
    @POST
    fun petVidioGetShareLink(@Body request: PetShareLinkRequest): Call<HiResponse<PetVideoGetShareLinkResponse>>

    /**
     * Holds the single cached proxy, so callers reach the interface as
     * PetChatApiService.instance() without a separate holder object.
     */
    companion object {
        // Stays null until instance() is first called; being private, it is written only by
        // instance().
        private var serviceInstance: PetChatApiService? = null
        // The Elvis operator returns the cached proxy when present and otherwise asks
        // PetChatNetClient to build one. On the first call serviceInstance is null, so a new proxy
        // is created and stored. The second call returns that same object without going back to
        // FetchManager.
        fun instance() = serviceInstance ?: PetChatNetClient.service(PetChatApiService::class.java).also {
            // Storing the new proxy here is what makes the cache work; without it every call would
            // fetch the Retrofit client again and create a fresh proxy.
            serviceInstance = it
        }
    }

}
