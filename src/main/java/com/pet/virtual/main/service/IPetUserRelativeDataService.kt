/*
 * Declares the user-related operations the app can call: user and config lookup, follow and fan
 * relations, subscriptions, cat and cat-house details, blocking, reporting and paged lists. Most
 * methods are asynchronous and report back through a callback whose first argument is a
 * PetServiceResult, followed by an optional payload that may be null. Some callbacks add an error
 * message or a count. A few members return or act directly instead: getMainUserID,
 * reportClearFansCount, onNewFansNotify, clearCacheData and hasCacheData. Paged lists take a page
 * number (curPape or curPage) plus a pageSize. The paired clearCacheData and hasCacheData let
 * callers check for, and drop, cached data held by an implementation.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * 用户相关接口
 */
interface IPetUserRelativeDataService {

    /**
     * 查询用户静态配置信息
     */
    fun fetchUserConfigData(callback: (PetUserConfigInfoData) -> Unit)

    /**
     * 查询用户信息
     */
    fun getUserInfo(isFromMine: Boolean? = false, userID: String?, callback: (result: PetServiceResult, userInfo: PetUserInfo?) -> Unit)

    /**
     * 查询主用户ID
     */
    fun getMainUserID(): String

    /**
     * 查询粉丝、关注等信息
     */
    fun getUserFollowFansInfo(userID: String?, callback: (result: PetServiceResult, detail: RelationshipStatisticDetail?) -> Unit)

    /**
     * 订阅猫舍
     */
    fun subscribeCatHouse(catHouseID: String, callback: (result: PetServiceResult) -> Unit)

    /**
     * 清除粉丝提示信息
     */
    fun reportClearFansCount(userID: String?)

    /**
     * 取消关注猫
     */
    fun unFocusCat(catId: String, callback: (result: PetServiceResult, errorMsg: String) -> Unit)

    /**
     * 获取我订阅的猫舍
     */
    fun queryMySubscribeCats(callback: (result: PetServiceResult, data: PetMySubscribeCatInfo?) -> Unit)

    /**
     * 请求主页瀑布流数据
     */
    fun requestCatMomentsData(pageIndex: Int, callback: (result: PetServiceResult, data: MutableList<PetCircleFeedListRecord>?) -> Unit)

    /**
     * 关注用户
     */
    fun focusUser(userID: String?, callback: (result: PetServiceResult) -> Unit)

    /**
     * 取消关注用户
     */
    fun cancelFocusUser(userID: String?, callback: (result: PetServiceResult) -> Unit)

    /**
     * 获取猫舍领养详情信息
     */
    fun getCatHouseData(userID: String?, callback: (result: PetServiceResult, detail: AdoptProgressResult?) -> Unit)

    /**
     * 是否显示邀请码徽章
     */
    fun isShowMaoMaoXiaApply(callback: (showCat: Int) -> Unit)

    /**
     * 订阅记录
     */
    fun requestSubscribeRecords(userId: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, data: UserSubscribesDetail?) -> Unit)

    /**
     * 我的关注（常逛猫舍）
     */
    fun queryPanelMySubscribeCats(catId: String, callback: (result: PetServiceResult, data: PetMyPanelSubscribeCatInfo?, errorMsg: String) -> Unit)

    /**
     * 是否有新粉丝消息提示
     */
    fun queryNewFansNotifyCount(userID: String?, callback: (result: PetServiceResult, count: Int) -> Unit)

    /**
     * 获取猫亲密度详情
     */
    fun getCatIntimacyDetail(catArchiveId: String, callback: (result: PetServiceResult, data: PetCatIntimacyDetail?) -> Unit)

    /**
     * 获取用户偏好入口
     */
    fun getUserPreferInfo(userID: String?, callback: (result: PetServiceResult, detail: UserPreferDetail?) -> Unit)

    /**
     * 喜爱猫们 即用户关注的猫
     */
    fun requestLoveCatRecords(request: CareRecordsRequest, callback: (result: PetServiceResult, data: CareRecordsResp?) -> Unit)

    /**
     * 猫之声数据
     */
    fun requestGuestRecommendRecords(request: GuestRecommendRequest, callback: (result: PetServiceResult, data: GuestRecommendResp?) -> Unit)

    /**
     * 提醒领养
     */
    fun remindAdoptPet(request: RemindAdoptRequest, callback: (result: PetServiceResult) -> Unit)

    /**
     * 设置提醒领养配置
     */
    fun setNoticeConfig(request: NoticeConfigRequest, callback: (result: PetServiceResult) -> Unit)

    /**
     * 获取用户粉丝列表
     */
    fun requestUserFansList(userID: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit)

    /**
     * 获取用户关注列表
     */
    fun requestUserFollowList(userID: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit)

    /**
     * 获取推荐关注列表
     */
    fun requestRecommendFollowList(userID: String?, curPage: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit)

    /**
     * 拉黑用户
     */
    fun blockUser(userID: String?, callback: (result: PetServiceResult) -> Unit)

    /**
     * 取消拉黑用户
     */
    fun unBlockUser(userID: String?, callback: (result: PetServiceResult) -> Unit)

    /**
     * 举报数据上报
     */
    fun generalReport(businessType: Int, businessID: String, bubbleType: String, callback: (result: PetServiceResult) -> Unit)

    /**
     * 玩耍猫
     */
    fun petGardenPlayCat(catArchiveId: String, catBreed: String, callback: (result: PetServiceResult, data: PetCatPlayResultInfo?) -> Unit)

    /**
     * 新粉丝推送回调
     */
    fun onNewFansNotify(n: Long)

    /**
     * 根据活动进房等操作，查询分组数据
     * @param homePageUserId 从哪个用户主页进房
     */
    fun queryGroupListByUserId(homePageUserId: String, callback: (result: QueryGroupListByUserIdResult?) -> Unit)

    /**
     * Takes the same homePageUserId as queryGroupListByUserId, but hands the callback a
     * HashMap<String, Any>? instead of the typed QueryGroupListByUserIdResult. This suits callers
     * that pass the group data on as generic key/value pairs. Like the typed variant, the result
     * is nullable, so callers must handle a null map.
     */
    fun queryGroupListByUserIdToMap(homePageUserId: String, callback: (result: HashMap<String, Any>?) -> Unit)

    /**
     * 清除缓存
     */
    fun clearCacheData()

    /**
     * 是否有缓存
     */
    fun hasCacheData():Boolean

}
