/*
 * Declares the POST calls for user-profile and social features: following, fans, blocking, notice
 * settings, subscriptions, medals, adoption progress, auto-renewal, cat intimacy and group
 * membership. Each method takes a request model as its body and returns a Call whose data is
 * wrapped in HiResponse, and nothing is sent until the caller executes or enqueues that Call. No
 * @POST here names a path; each request model shown instead carries an action string in
 * @ActionValue. The interface holds no state, so its calls are independent and can be made in any
 * order.
 */
package com.pet.virtual.main.model

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.api.CanApplyCatCatXiaRequest
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.pet.virtual.main.model.api.ClearAuditingOrderRequest
import com.pet.virtual.main.model.api.ClientUserInfoRequest
import com.pet.virtual.main.model.api.CloseAutoRenewalRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.IsHaveAuditingOrderRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.OperateIconConfigRequest
import com.pet.virtual.main.model.api.PetCatGeneralReport
import com.pet.virtual.main.model.api.PetCatIntimacyDetailRequest
import com.pet.virtual.main.model.api.PetGardenCatRelationShipRequest
import com.pet.virtual.main.model.api.PetGardenCloseNessReq
import com.pet.virtual.main.model.api.PetGardenPlayCatRequest
import com.pet.virtual.main.model.api.PetLightMedal
import com.pet.virtual.main.model.api.PetMedalRequest
import com.pet.virtual.main.model.api.PetMyPanelSubscribeCatsRequest
import com.pet.virtual.main.model.api.PetMySubscribeCatsRequest
import com.pet.virtual.main.model.api.PetUserCenterReq
import com.pet.virtual.main.model.api.QueryGroupListByUserIdRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.api.UserBlockRequest
import com.pet.virtual.main.model.api.UserCatSubscribeListRequest
import com.pet.virtual.main.model.api.UserConfigInfoRequest
import com.pet.virtual.main.model.api.UserFansListRequest
import com.pet.virtual.main.model.api.UserFollowListRequest
import com.pet.virtual.main.model.api.UserFollowRequest
import com.pet.virtual.main.model.api.UserGeneralReport
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.api.UserPreferNumberRequest
import com.pet.virtual.main.model.api.UserRecommendListRequest
import com.pet.business.repo.request.UserRegisterRequest
import com.pet.virtual.main.model.api.UserRelationshipStatisticsRequest
import com.pet.virtual.main.model.api.UserRelationshipStatusRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.AutoRenewalEntity
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.CloseAutoRenewalEntity
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetGardenCloseNessEntity
import com.pet.virtual.main.model.entity.PetMedalListEntity
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.TNRInfoResp
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserRegisterResult
import com.pet.virtual.main.model.entity.UserRelationStatusDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.service.model.PetAudioOrderInfo
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.service.model.ProviderApplyAuthResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MineService {


    /**
     * 预约
     */
    @POST
    fun subscribeCatHouse(@Body request: CatHouseSubscribeRequest): Call<HiResponse<Any>>

    /**
     * 查询用户配置信息
     */
    @POST
    @MustLogin
    fun userConfigInfo(@Body request: UserConfigInfoRequest): Call<HiResponse<PetUserConfigInfoData>>

    /**
     * 关注用户
     */
    @POST
    @MustLogin
    fun followUser(@Body request: UserFollowRequest): Call<HiResponse<Any>>

    /**
     * 关注列表
     */
    @POST
    @MustLogin
    fun queryFollowList(@Body request: UserFollowListRequest): Call<HiResponse<UserFollowFansDetail>>

    /**
     * 粉丝列表
     */
    @MustLogin
    @POST
    fun queryFansList(@Body request: UserFansListRequest): Call<HiResponse<UserFollowFansDetail>>


    /**
     * 黑名单
     */
    @POST
    @MustLogin
    fun blockUser(@Body request: UserBlockRequest): Call<HiResponse<Any>>

    /**
     * 设置通知
     */
    @MustLogin
    @POST
    fun setNoticeConfig(@Body request: NoticeConfigRequest): Call<HiResponse<Any>>

    /**
     * 订阅列表
     */
    @POST
    @MustLogin
    fun getSubscribeList(@Body request: UserCatSubscribeListRequest): Call<HiResponse<UserSubscribesDetail>>

    /**
     * 关系统计
     */
    @POST
    @MustLogin
    fun queryRelationshipStatistics(@Body request: UserRelationshipStatisticsRequest): Call<HiResponse<RelationshipStatisticDetail>>

    /**
     * 偏好数
     */
    @POST
    @MustLogin
    fun queryUserPreferNumber(@Body request: UserPreferNumberRequest): Call<HiResponse<UserPreferDetail>>

    /**
     * 用户关联通用统计上报
     */
    @POST
    @MustLogin
    fun generalReport(@Body request: UserGeneralReport): Call<HiResponse<Any>>

    /**
     * 猫猫通用统计上报
     */
    @POST
    @MustLogin
    fun generalReport(@Body request: PetCatGeneralReport): Call<HiResponse<Any>>

    /**
     * 查询个人中心详情
     */
    @POST
    @MustLogin
    fun getUserCenterDetail(@Body request: PetUserCenterReq?): Call<HiResponse<PetUserCenterEntity>>

    /**
     * 查询个人信息
     */
    @POST
    @MustLogin
    fun userInfo(@Body request: UserInfoRequest?): Call<HiResponse<PetUserInfo>>


    /**
     * Posts a UserRegisterRequest, the only request type here taken from
     * com.pet.business.repo.request instead of model.api, and reads the data as
     * UserRegisterResult. Like the other methods, it only builds the Call.
     */
    @MustLogin
    @POST
    fun userRegister(@Body request: UserRegisterRequest): Call<HiResponse<UserRegisterResult>>

    /**
     * 查询运营图标配置
     */
    @POST
    fun getOperateIconConfig(@Body request: OperateIconConfigRequest): Call<HiResponse<TNRInfoResp>>


    /**
     * 获取勋章信息
     * */
    @POST
    @MustLogin
    fun getMedals(@Body request: PetMedalRequest): Call<HiResponse<PetMedalListEntity>>
    /**
    * 点亮勋章信息
    * */
    @POST
    @MustLogin
    fun lightMedal(@Body request: PetLightMedal): Call<HiResponse<Any>>

    /**
     * 收养进度
     */
    @POST
    @MustLogin
    fun fetchAdoptProgress(@Body request: AdoptProgressRequest): Call<HiResponse<AdoptProgressResult>>

    /**
     * 提醒收养
     */
    @POST
    @MustLogin
    fun remindAdoptPet(@Body request: RemindAdoptRequest): Call<HiResponse<Any>>

    /**
     * 自动续订
     */
    @POST
    @MustLogin
    fun getAutoRenewal(@Body request: AutoRenewalRequest): Call<HiResponse<AutoRenewalEntity>>

    /**
     * 取消自动续订
     */
    @POST
    @MustLogin
    fun closeAutoRenewal(@Body request: CloseAutoRenewalRequest): Call<HiResponse<CloseAutoRenewalEntity>>

    /**
     * 推荐关注
     */
    @POST
    @MustLogin
    fun queryRecommendList(@Body request: UserRecommendListRequest): Call<HiResponse<UserFollowFansDetail>>

    /**
     * 关系上报
     */
    @POST
    @MustLogin
    fun catRelationshipChange(@Body request: PetGardenCatRelationShipRequest): Call<HiResponse<Any>>

    /**
     * 获取宠物亲密度
     */
    @POST
    fun getCatIntimacy(@Body request: PetGardenCloseNessReq?): Call<HiResponse<PetGardenCloseNessEntity>>

    /**
     * 获取宠物亲密度详情
     */
    @POST
    @MustLogin
    fun getCatIntimacyDetail(@Body requst: PetCatIntimacyDetailRequest?): Call<HiResponse<PetCatIntimacyDetail>>

    /**
     * 游戏逗猫
     */
    @POST
    @MustLogin
    fun petGardenPlayCat(@Body requst: PetGardenPlayCatRequest?): Call<HiResponse<PetCatPlayResultInfo>>

    /**
     * 撸猫申请
     */
    @POST
    fun catApplyMaoMaoXia(@Body request: CanApplyCatCatXiaRequest): Call<HiResponse<ProviderApplyAuthResponse>>

    /**
     * 查看用户关系
     */
    @POST
    @MustLogin
    fun queryUserRelationStatus(@Body request: UserRelationshipStatusRequest): Call<HiResponse<UserRelationStatusDetail>>

    /**
     * 查询关爱记录
     */
    @POST
    @MustLogin
    fun getCareRecords(@Body request: CareRecordsRequest): Call<HiResponse<CareRecordsResp>>

    /**
     * 是否有审核中订单
     */
    @POST
    fun getIsHaveAuditingOrder(@Body request: IsHaveAuditingOrderRequest): Call<HiResponse<PetAudioOrderInfo>>

    /**
     * 清空审核订单
     */
    @POST
    fun cleanAuditingOrder(@Body request: ClearAuditingOrderRequest): Call<HiResponse<Any>>

    /**
     * 查询用户信息
     */
    @POST
    fun queryClientUserInfo(@Body request: ClientUserInfoRequest): Call<HiResponse<PetUserInfo>>


    /**
     * 查询所在的分群
     */
    @POST
    fun queryGroupListByUserIdToMap(@Body requst: QueryGroupListByUserIdRequest?): Call<HiResponse<HashMap<String, Any>>>

    /**
     * 查询所在的分群
     */
    @POST
    fun queryGroupListByUserId(@Body requst: QueryGroupListByUserIdRequest?): Call<HiResponse<QueryGroupListByUserIdResult>>

    /**
     * 查询我的订阅引导猫
     */
    @POST
    @MustLogin
    fun queryMySubscribeCats(@Body requst: PetMySubscribeCatsRequest?): Call<HiResponse<PetMySubscribeCatInfo>>

    /**
     * 查询引导猫面板数据
     */
    @POST
    @MustLogin
    fun queryMyPanelSubscribeCats(@Body requst: PetMyPanelSubscribeCatsRequest?): Call<HiResponse<PetMyPanelSubscribeCatInfo>>
    /**
     * 访客推荐列表
     */
    @POST
    fun getGuestRecommendList(@Body request: GuestRecommendRequest): Call<HiResponse<GuestRecommendResp>>
}
