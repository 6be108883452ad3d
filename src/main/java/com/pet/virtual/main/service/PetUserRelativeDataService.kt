/*
 * Wraps the user-profile, follow/fans, block, subscription and cat-related network calls behind
 * one data service, mostly by launching a coroutine in a private PetScope per call. Each request
 * is awaited with awaitHiResponse, and the result goes to the caller's callback, mostly through a
 * result task posted to the main dispatcher. The signed-in user's ID lives in mainUserID. It is
 * read from shared preferences on init and after each login, and cleared on logout. Many requests
 * use it as the acting user, and isHostState compares it with a target ID to choose between the
 * owner's own page and a visitor's view. Profile and cat-house data for the owner are saved as
 * JSON in PetDataCache, so the same screens can be filled from cache when there is no network.
 */
package com.pet.virtual.main.service

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.utils.hasText
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.virtual.main.model.api.CanApplyCatCatXiaRequest
import com.pet.virtual.main.model.api.CareRecordsRequest
import com.pet.virtual.main.model.api.ClientUserInfoRequest
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.model.api.PetCatIntimacyDetailRequest
import com.pet.virtual.main.model.api.PetGardenPlayCatRequest
import com.pet.virtual.main.model.api.PetMySubscribeCatsRequest
import com.pet.virtual.main.model.api.RemindAdoptRequest
import com.pet.virtual.main.model.api.UserBlockRequest
import com.pet.virtual.main.model.api.UserConfigInfoRequest
import com.pet.virtual.main.model.api.UserFansListRequest
import com.pet.virtual.main.model.api.UserFollowListRequest
import com.pet.virtual.main.model.api.UserFollowRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.api.UserPreferNumberRequest
import com.pet.virtual.main.model.api.UserRecommendListRequest
import com.pet.virtual.main.model.api.UserRelationshipStatisticsRequest
import com.pet.virtual.main.model.api.UserRelationshipStatusRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatBubble
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.QueryGroupListByUserIdResult
import com.pet.virtual.main.model.entity.RelationshipStatisticDetail
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.model.entity.UserPreferDetail
import com.pet.virtual.main.model.entity.UserSubscribesDetail
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.utils.NetUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single object serves two roles: the generic IPetDataService, which routerInService dispatches
 * to by action name, and the typed IPetUserRelativeDataService, called directly. Its fields are
 * shared by every launched request and by the top-level helper functions that receive this
 * instance.
 */
class PetUserRelativeDataService : IPetDataService, IPetUserRelativeDataService {

    /**
     * Holds the application context taken in init. It stays null until init runs; updateUserInfo
     * and the network checks read it, and updateUserInfo returns early while it is null.
     */
    internal var applicationContext: Context? = null

    /**
     * Internal so the top-level task functions in this package, which receive this service as a
     * parameter, can issue requests on the same client.
     */
    internal val mineHttpService = MineNetClient.fetchMineService()
    /**
     * Every request launched here runs in this scope. runOnUIThread also uses it, via
     * Dispatchers.Main, so UI callbacks share the scope's lifetime.
     */
    private val petScope = PetScope()

    /**
     * The signed-in user's ID. It is set only from shared preferences by updateUserInfo and reset
     * by clearCacheData. Requests read it as the acting user, so a request sent before init or
     * after logout carries whatever value is current at that moment.
     */
    internal var mainUserID: String = ""

    /**
     * The router lookup is deferred to the first access of accountService and is then reused.
     */
    private val accountServiceDelegate = lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    override fun getServiceName(): String = "user-relative"

    private val accountService: IAccountService? by accountServiceDelegate

    /**
     * Tells the owner's own page apart from another user's page. A null uid never matches, because
     * mainUserID is a non-null String.
     */
    internal fun isHostState(uid: String?): Boolean = mainUserID == uid

    /**
     * Must run before the other calls can rely on mainUserID or the network checks. It stores the
     * application context rather than the given context, so the service does not hold an Activity.
     */
    fun init(context: Context?) {
        this.applicationContext = context?.applicationContext
        updateUserInfo()

        // After registration, mainUserID is re-read on every successful login and the cached data
        // is dropped on logout; cancel and failure change nothing.
        accountService?.registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                updateUserInfo()
            }

            override fun onLoginCancel() {

            }

            override fun onLoginFailure() {

            }

            // Logout clears mainUserID together with both cache keys, so an offline read after
            // logout finds no cached profile or cat house.
            override fun onLogout() {
                clearCacheData()
            }
        })
    }

    /**
     * Reads the ID from the named preference file. A missing file or key leaves mainUserID as an
     * empty string, and a missing context leaves it unchanged.
     */
    private fun updateUserInfo() {
        val realContext = applicationContext ?: return
        val sp = SPHandle.getNamed(realContext, "sp_miaowa_shareinfo")
        val userID: String = sp?.getString("key_miaowa_id") ?: ""
        mainUserID = userID
    }

    override fun getMainUserID(): String {
        return mainUserID
    }

    /**
     * Removes the profile and cat-house entries that cacheUserInfo and cacheCatHouseData write. It
     * is called on logout and when getUserInfo sees a token error.
     */
    override fun clearCacheData() {
        mainUserID = ""
        PetDataCache.remove("pet_userinfo_cache_key")
        PetDataCache.remove("pet_cathouse_info_key")
    }

    /**
     * Reports cached data only when the profile key holds text; the cat-house key is not checked.
     */
    override fun hasCacheData(): Boolean = PetDataCache.getString("pet_userinfo_cache_key", "").hasText()

    /**
     * The request carries mainUserID with no sceneType. The response, whether it succeeded or not,
     * goes to userConfigInfoResultTask on the main thread.
     */
    override fun fetchUserConfigData(callback: (PetUserConfigInfoData) -> Unit) {
        petScope.launch {
            val request = UserConfigInfoRequest()
            request.userId = mainUserID
            val response = mineHttpService.userConfigInfo(request).awaitHiResponse()
            runOnUIThread(userConfigInfoResultTask(response, callback))
        }
    }

    /**
     * A plain profile fetch with no cache, statistics or token handling. It passes the response
     * data on success and null on failure, both on the main dispatcher.
     */
    fun getUserInfo(userID: String?, callback: (PetUserInfo?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.userInfo(UserInfoRequest(userID)).awaitHiResponse()
            if (response.isSuccess) {
                petScope.launch(Dispatchers.Main) {
                    callback(response.data)
                }
            } else {
                petScope.launch(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }

    /**
     * Has three paths. On the owner's page with no network, it decodes the cached profile. On the
     * owner's page when online, it merges the profile with counts and config from three more
     * requests and caches the result. On any other user's page, it merges the visitor profile with
     * counts and relation status. Each path launches one coroutine and reports through a result
     * task on the main thread.
     */
    override fun getUserInfo(isFromMine: Boolean?, userID: String?, callback: (result: PetServiceResult, userInfo: PetUserInfo?) -> Unit) {
        // Both values are computed once, up front. They decide which path runs, and that path then
        // runs its awaits one after another inside a single coroutine.
        val hasNetwork = NetUtils.isNetConnection(applicationContext)
        val isHostState = isHostState(userID)
        // The offline branch applies only to the owner. A visitor's page with no network still
        // takes the network path below.
        if (!hasNetwork && isHostState) {
            //如果是主知界面且没有网络，则从缓存加载数据
            petScope.launch {
                val cacheUserInfoString = PetDataCache.getString("pet_userinfo_cache_key", "")
                // An empty cache string, or JSON that fails to parse, both give null, which
                // userInfoCacheResultTask receives as the cached profile.
                val mineInfo = try {
                    if (cacheUserInfoString.hasText()) JSON.parseObject(cacheUserInfoString, PetUserInfo::class.java) else null
                } catch (exception: Exception) {
                    null
                }
                runOnUIThread(userInfoCacheResultTask(mineInfo, callback))
            }
            return
        }

        //如果是主知界面
        if (isHostState) {
            petScope.launch {
                val mine = mineHttpService.userInfo(UserInfoRequest(userID)).awaitHiResponse()
                Logger.warn("PetUserRelativeDataService --->getUserInfo() ---> http - userInfo :$mine")
                // Token errors are handled only on this owner path. The later statistics, prefer
                // and config requests are skipped, and the callback receives the failed profile
                // response through userInfoTokenErrorTask.
                if (!mine.isSuccess && mine.isTokenError) {
                    val token = DBAccessor.getInstance().getUserAccessor().getToken()
                    // Logs out and clears the cache only when a token is actually stored locally,
                    // so a repeated token error does not repeat the logout.
                    if (!TextUtils.isEmpty(token)) {
                        DBAccessor.getInstance().getUserAccessor().logout()
                        clearCacheData()
                    }
                    // The service instance is passed along so the error task can reach its shared
                    // state.
                    runOnUIThread(userInfoTokenErrorTask(callback, mine, this@PetUserRelativeDataService))
                    return@launch
                }
                val user = mine.data
                // Statistic type 1 is used for the owner here and in getUserFollowFansInfo; the
                // visitor path below uses type 2.
                val followFans = mineHttpService.queryRelationshipStatistics(UserRelationshipStatisticsRequest(userID.orEmpty(), 1)).awaitHiResponse()
                followFans ?: return@launch
                val like = mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID.orEmpty())).awaitHiResponse()
                // The scene type is set only when isFromMine is exactly true; false or null leave
                // it unset.
                val userConfigInfo = mineHttpService.userConfigInfo(
                    UserConfigInfoRequest().apply {
                        this.userId = userID.orEmpty()
                        // isFromMine is a nullable Boolean, so comparing with true treats null as
                        // false.
                        if (isFromMine == true) {
                            this.sceneType = "mine"
                        }
                    }
                ).awaitHiResponse()
                // Missing statistics fall back to 0L for each count. For example, a failed prefer
                // request leaves likeCount and userFeedCount at 0 instead of their server values.
                // invitedUserNewCount is copied as is and can be null.
                user?.run {
                    this.focusCount = followFans.data?.followerNumber ?: 0L
                    this.fansCount = followFans.data?.fansNumber ?: 0L
                    this.newFansCount = followFans.data?.newFansNumber ?: 0L
                    this.likeCount = like.data?.preferNumber ?: 0L
                    this.userFeedCount = like.data?.userFeedCount ?: 0L
                    this.invitedUserNewCount = userConfigInfo.data?.invitedUserNewCount
                    this.isGroupOwner = followFans.data?.isGroupOwner == true
                }
                // The merged profile is cached only after all counts are filled in, so the offline
                // path later returns the same merged shape. A null profile is not cached.
                cacheUserInfo(user)
                runOnUIThread(userInfoResultTask(mine, callback))
            }
            return
        }
        //客态界面
        petScope.launch {
            val guestUser = mineHttpService.queryClientUserInfo(
                    ClientUserInfoRequest(userID, mainUserID)
            ).awaitHiResponse()
            // The awaits run one after another, so the visitor page waits for four round trips in
            // a row before the callback.
            val followFans = mineHttpService.queryRelationshipStatistics(
                    UserRelationshipStatisticsRequest(userID.orEmpty(), 2)
            ).awaitHiResponse()
            val like = mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID.orEmpty())).awaitHiResponse()
            val relation = mineHttpService.queryUserRelationStatus(UserRelationshipStatusRequest(mainUserID, userID.orEmpty())).awaitHiResponse()
            val user = guestUser.data
            // Unlike the owner path, there are no 0L defaults here: a field is overwritten only
            // when its response carries data, and otherwise keeps whatever the visitor profile
            // already had.
            user?.run {
                followFans?.data?.run {
                    user.focusCount = this.followerNumber
                    user.fansCount = this.fansNumber
                    user.isGroupOwner = this.isGroupOwner
                }
                like.data?.run {
                    user.likeCount = this.preferNumber
                    user.userFeedCount = this.userFeedCount
                }

                // The relation code and chat permission come from the viewer-to-target status
                // request built with mainUserID first.
                relation?.data?.run {
                    user.relationStatus = this.code
                    user.canChat = this.canChat
                }
            }
            // The callback gets the visitor profile response, whose data object was changed in
            // place above. A failed visitor profile request is passed on as it is.
            runOnUIThread(userInfoResultTask(guestUser, callback))
        }
    }

    /**
     * Serializes with fastjson under the profile key that hasCacheData and the offline getUserInfo
     * path read.
     */
    private fun cacheUserInfo(userInfo: PetUserInfo?) {
        userInfo ?: return
        val saveDataString = JSON.toJSONString(userInfo)
        PetDataCache.putString("pet_userinfo_cache_key", saveDataString)
    }

    /**
     * Internal so a cat-house task outside this class can save the result it fetched.
     * getCatHouseData reads this key when the owner is offline.
     */
    internal fun cacheCatHouseData(catInfo: AdoptProgressResult?) {
        if (catInfo == null) return
        val saveDataString = JSON.toJSONString(catInfo)
        PetDataCache.putString("pet_cathouse_info_key", saveDataString)
    }

    /**
     * Unlike most methods here, the callback is invoked directly inside the launched coroutine,
     * not through runOnUIThread. Data is passed on both success and failure.
     */
    override fun getUserFollowFansInfo(userID: String?, callback: (result: PetServiceResult, detail: RelationshipStatisticDetail?) -> Unit) {
        petScope.launch {
            val service = mineHttpService.queryRelationshipStatistics(UserRelationshipStatisticsRequest(userID.orEmpty(), 1)).awaitHiResponse()
            if (service.isSuccess) {
                callback(PetServiceResult.SUCCESS, service.data)
            } else {
                callback(PetServiceResult.FAILED, service.data)
            }
        }
    }

    /**
     * Same shape as getUserFollowFansInfo: a direct callback from the coroutine, with the response
     * data passed whatever the result.
     */
    override fun getUserPreferInfo(userID: String?, callback: (result: PetServiceResult, detail: UserPreferDetail?) -> Unit) {
        petScope.launch {
            val service = mineHttpService.queryUserPreferNumber(UserPreferNumberRequest(userID.orEmpty())).awaitHiResponse()
            if (service.isSuccess) {
                callback(PetServiceResult.SUCCESS, service.data)
            } else {
                callback(PetServiceResult.FAILED, service.data)
            }
        }
    }

    /**
     * Mirrors the offline rule of getUserInfo: only the owner with no network reads the cache.
     * Every other case hands off to fetchCatHouseData with the ID defaulted to an empty string.
     */
    override fun getCatHouseData(userID: String?, callback: (result: PetServiceResult, detail: AdoptProgressResult?) -> Unit) {
        val hasNetwork = NetUtils.isNetConnection(applicationContext)
        val isHostState = isHostState(userID)
        // For example, an offline visit to another user's cat house still goes to the network and
        // does not show the owner's cached cat house.
        if (!hasNetwork && isHostState) {
            //没有网络且是自己的界面时，使用本地缓存数据
            petScope.launch {
                val cacheJSONDataString = PetDataCache.getString("pet_cathouse_info_key", "")
                val catHouseInfo = try {
                    if (cacheJSONDataString.hasText()) JSON.parseObject(cacheJSONDataString, AdoptProgressResult::class.java) else null
                } catch (exception: Exception) {
                    null
                }
                runOnUIThread(catHouseCacheResultTask(catHouseInfo, callback))
            }
            return
        }

        petScope.launch {
            fetchCatHouseData(userID.orEmpty(), callback)
        }
    }

    override fun requestLoveCatRecords(request: CareRecordsRequest, callback: (result: PetServiceResult, data: CareRecordsResp?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.getCareRecords(request).awaitHiResponse()
            runOnUIThread(careRecordsResultTask(response, callback))
        }
    }

    override fun requestGuestRecommendRecords(request: GuestRecommendRequest, callback: (result: PetServiceResult, data: GuestRecommendResp?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.getGuestRecommendList(request).awaitHiResponse()
            runOnUIThread(guestRecommendResultTask(response, callback))
        }
    }


    /**
     * Only the user ID is defaulted when null. The page and size go to fetchSubscribeRecords
     * unchanged.
     */
    override fun requestSubscribeRecords(userId: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, data: UserSubscribesDetail?) -> Unit) {
        petScope.launch {
            fetchSubscribeRecords(curPape, pageSize, userId.orEmpty(), callback)
        }
    }

    /**
     * Follow and unfollow share one request type; the type field selects the action.
     */
    override fun focusUser(userID: String?, callback: (result: PetServiceResult) -> Unit) {
        val request = UserFollowRequest().apply {
            this.userId = mainUserID
            this.followeeUserId = userID.orEmpty()
            // Type 1 here follows, and cancelFocusUser sends 2 for the same request.
            this.type = 1
        }
        petScope.launch {
            val service = mineHttpService.followUser(request).awaitHiResponse()
            runOnUIThread(focusUserResultTask(service, callback))
        }
    }

    /**
     * Uses the same followUser endpoint as focusUser with type 2, reporting through its own cancel
     * result task.
     */
    override fun cancelFocusUser(userID: String?, callback: (result: PetServiceResult) -> Unit) {
        val request = UserFollowRequest().apply {
            this.userId = mainUserID
            this.followeeUserId = userID.orEmpty()
            this.type = 2
        }
        petScope.launch {
            val service = mineHttpService.followUser(request).awaitHiResponse()
            runOnUIThread(cancelFocusUserResultTask(service, callback))
        }
    }

    /**
     * Block and unblock share UserBlockRequest, with type 1 here and 2 in unBlockUser. The result
     * is mapped to SUCCESS or FAILED and passed to the callback directly from the coroutine.
     */
    override fun blockUser(userID: String?, callback: (result: PetServiceResult) -> Unit) {
        val request = UserBlockRequest().apply {
            this.userId = mainUserID
            this.shieldUserId = userID.orEmpty()
            this.type = 1
        }
        petScope.launch {
            val response = mineHttpService.blockUser(request).awaitHiResponse()
            if (response.isSuccess) {
                callback(PetServiceResult.SUCCESS)
            } else {
                callback(PetServiceResult.FAILED)
            }
        }
    }

    override fun unBlockUser(userID: String?, callback: (result: PetServiceResult) -> Unit) {
        val request = UserBlockRequest().apply {
            this.userId = mainUserID
            this.shieldUserId = userID.orEmpty()
            this.type = 2
        }
        petScope.launch {
            val response = mineHttpService.blockUser(request).awaitHiResponse()
            if (response.isSuccess) {
                callback(PetServiceResult.SUCCESS)
            } else {
                callback(PetServiceResult.FAILED)
            }
        }
    }

    /**
     * Passes the target ID as given, possibly null. requestUserFansList defaults it with orEmpty
     * instead.
     */
    override fun requestUserFollowList(userID: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.queryFollowList(
                    UserFollowListRequest(curPape, pageSize, userID, mainUserID)
            ).awaitHiResponse()
            runOnUIThread(userFollowListResultTask(response, callback))
        }
    }

    override fun requestUserFansList(userID: String?, curPape: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit) {
        petScope.launch {
            val response = mineHttpService.queryFansList(
                    UserFansListRequest(curPape, pageSize, userID.orEmpty(), mainUserID)
            ).awaitHiResponse()
            runOnUIThread(userFansListResultTask(response, callback))
        }
    }

    /**
     * The recommendation list exists only for the owner. Any other ID fails at once on the calling
     * thread, with an empty UserFollowFansDetail and no network request.
     */
    override fun requestRecommendFollowList(userID: String?, curPage: Int, pageSize: Int, callback: (result: PetServiceResult, entity: UserFollowFansDetail?) -> Unit) {
        if (!isHostState(userID)) {
            val errorResult = UserFollowFansDetail()
            callback(PetServiceResult.FAILED, errorResult)
            return
        }
        petScope.launch {
            val response = mineHttpService.queryRecommendList(
                    UserRecommendListRequest(curPage, pageSize, userID)
            ).awaitHiResponse()
            runOnUIThread(recommendFollowListResultTask(response, callback))
        }
    }

    /**
     * Runs in the background and passes this service to the top-level function of the same name.
     * No result is reported back.
     */
    override fun reportClearFansCount(userID: String?) {
        petScope.launch {
            reportClearFansCount(this@PetUserRelativeDataService, userID)
        }
    }

    override fun setNoticeConfig(request: NoticeConfigRequest, callback: (result: PetServiceResult) -> Unit) {
        petScope.launch {
            val resource = mineHttpService.setNoticeConfig(request).awaitHiResponse()
            runOnUIThread(setNoticeConfigResultTask(resource, callback))
        }
    }

    override fun queryNewFansNotifyCount(userID: String?, callback: (result: PetServiceResult, count: Int) -> Unit) {
    }

    override fun requestCatMomentsData(pageIndex: Int, callback: (result: PetServiceResult, data: MutableList<PetCircleFeedListRecord>?) -> Unit) {
    }

    override fun remindAdoptPet(request: RemindAdoptRequest, callback: (result: PetServiceResult) -> Unit) {
        petScope.launch {
            val response = mineHttpService.remindAdoptPet(request).awaitHiResponse()
            runOnUIThread(remindAdoptPetResultTask(response, callback))
        }
    }

    /**
     * The subscription request and its callback are both handled by subscribeCatHouseTask inside
     * the launched coroutine.
     */
    override fun subscribeCatHouse(catHouseID: String, callback: (result: PetServiceResult) -> Unit) {
        petScope.launch {
            subscribeCatHouseTask(catHouseID, callback)
        }
    }

    /**
     * Returns null when the bottom-tab service is not registered. A null value never equals the
     * tab name checked in onNewFansNotify.
     */
    private fun getCurrentTab(): String? {
        val bottomTabService = HelloRouter.getService<IBottomTabService?>(IBottomTabService::class.java)
        return bottomTabService?.currentTab
    }

    /**
     * Fire-and-forget: requestCleanAuditingOrder runs in the background and no result is awaited
     * here.
     */
    private fun cleanAudioOrderPromptInfo(type: Int) {
        petScope.launch {
            requestCleanAuditingOrder(type)
        }
    }

    /**
     * Records the new-fans count in several cache keys, clears the audio-order prompt when the
     * user is already on the "petMe" tab, and then posts onNewFansNotifyTask with the invited and
     * audio prompt values.
     */
    override fun onNewFansNotify(n: Long) {
        Log.d("uc", "onNewFansNotify tab name = ${getCurrentTab()}, new fans = $n")
        //将本地的提示信息缓存起来，后期提示界面可以从这里取即可
        val currentInMine = (getCurrentTab() == "petMe")
        // A count of zero or less, or the user being on the "petMe" tab, overwrites the stored
        // clear count with n. Otherwise the stored count is compared with n. With a stored 3 and n
        // = 5 the result is 3; with 5 and 5 it is 0; with 7 and 5 it is 5. An empty stored string
        // gives 0.
        val cacheClearFansCount = when {
            n <= 0L -> {
                PetDataCache.putString("fans_tab_prompt_clear_Count", "$n")
                n
            }
            currentInMine -> {
                PetDataCache.putString("fans_tab_prompt_clear_Count", "$n")
                n
            }
            else -> {
                // The default "0" applies only when the key is absent; any text stored there is
                // parsed with toLong.
                val cacheData = PetDataCache.getString("fans_tab_prompt_clear_Count", "0")
                if (!cacheData.hasText()) {
                    0
                } else {
                    val oldCount = cacheData.toLong()
                    when {
                        oldCount < n -> oldCount
                        oldCount == n -> 0
                        else -> n
                    }
                }
            }
        }
        // Both fans prompt keys always receive the raw n, whichever branch ran above.
        PetDataCache.putString("fans_userinfo_prompt", "$n")
        PetDataCache.putString("fans_userinfo_tab_count", "$n")
        val invitedNotify = PetDataCache.getString("key_prompt_invited_tab_count", "0")

        // The value "1" marks a pending audio-order prompt. It is cleared only when the user is on
        // the "petMe" tab.
        val audioHintInfo = PetDataCache.getString("KEY_PROMPT_AUDIO_ORDER_MY", "0")

        var audioPrompt: String? = audioHintInfo
        // When on the tab, the server-side clean request is started, the local flag is removed,
        // and "0" is passed on, so the UI does not show a prompt that was just cleared.
        if (audioPrompt == "1" && currentInMine) {
            cleanAudioOrderPromptInfo(1)
            PetDataCache.remove("KEY_PROMPT_AUDIO_ORDER_MY")
            audioPrompt = "0"
        }
        runOnUIThread(onNewFansNotifyTask(invitedNotify, audioPrompt, this@PetUserRelativeDataService))
    }

    /**
     * Sends mainUserID, the city code and, when a location fix exists, its coordinates as strings.
     * On failure the callback receives -1.
     */
    override fun isShowMaoMaoXiaApply(callback: (showCat: Int) -> Unit) {
        petScope.launch {
            val request = CanApplyCatCatXiaRequest()
            request.userId = mainUserID
            // Without a fix, latitude and longitude are left unset, and only the city code is
            // sent.
            val latLng = LocationManager.getInstance().latLng
            if (latLng != null) {
                request.latitude = latLng.latitude.toString()
                request.longitude = latLng.longitude.toString()
            }
            request.cityCode = LocationManager.getInstance().cityCode

            val response = mineHttpService.catApplyMaoMaoXia(request).awaitHiResponse()
            if (response.isSuccess) {
                callback(response.data?.providerEventType!!)
            } else {
                callback(-1)
            }
        }
    }

    override fun queryGroupListByUserId(homePageUserId: String, callback: (result: QueryGroupListByUserIdResult?) -> Unit) {
    }

    /**
     * The fully qualified call selects the top-level function of the same name, not this override,
     * which would otherwise call itself.
     */
    override fun queryGroupListByUserIdToMap(homePageUserId: String, callback: (result: HashMap<String, Any>?) -> Unit) {
        petScope.launch {
            com.pet.virtual.main.service.queryGroupListByUserIdToMap(this@PetUserRelativeDataService, homePageUserId, callback)
        }
    }

    /**
     * Posts the given block to the main dispatcher inside petScope. It is internal so the
     * top-level task functions can deliver their callbacks the same way.
     */
    internal fun runOnUIThread(callback: () -> Unit) {
        petScope.launch(Dispatchers.Main) {
            callback()
        }
    }

    /**
     * Unlike most requests here, no user ID is set. Only the city code and, when available, the
     * current coordinates are sent.
     */
    override fun queryMySubscribeCats(callback: (result: PetServiceResult, data: PetMySubscribeCatInfo?) -> Unit) {
        petScope.launch {
            val manager = LocationManager.getInstance()
            val request = PetMySubscribeCatsRequest().apply {
                this.cityCode = manager.cityCode

                // latLng is read once into a local, so a change between the null check and the
                // reads cannot give mixed coordinates.
                val latLng = manager.latLng
                if (latLng != null) {
                    this.longitude = latLng.longitude.toString()
                    this.latitude = latLng.latitude.toString()
                }
            }
            val response = mineHttpService.queryMySubscribeCats(request).awaitHiResponse()
            runOnUIThread(mySubscribeCatsResultTask(response, callback))
        }
    }

    /**
     * Sends mainUserID with the cat's archive ID and breed. The result is delivered by
     * petGardenPlayCatResultTask on the main thread.
     */
    override fun petGardenPlayCat(catArchiveId: String, catBreed: String, callback: (result: PetServiceResult, data: PetCatPlayResultInfo?) -> Unit) {
        petScope.launch {
            val request = PetGardenPlayCatRequest().apply {
                this.userId = mainUserID
                this.catArchiveId = catArchiveId
                this.breed = catBreed
            }
            val response = mineHttpService.petGardenPlayCat(request).awaitHiResponse()
            runOnUIThread(petGardenPlayCatResultTask(response, callback))
        }
    }

    /**
     * Looks up intimacy for the pair of mainUserID and the given archive ID, and reports through
     * catIntimacyDetailResultTask.
     */
    override fun getCatIntimacyDetail(catArchiveId: String, callback: (result: PetServiceResult, data: PetCatIntimacyDetail?) -> Unit) {
        petScope.launch {
            val request = PetCatIntimacyDetailRequest().apply {
                this.userId = mainUserID
                this.catArchiveId = catArchiveId
            }
            val response = mineHttpService.getCatIntimacyDetail(request).awaitHiResponse()
            runOnUIThread(catIntimacyDetailResultTask(response, callback))
        }
    }

    /**
     * Calls the top-level function of the same name with this service. A null message is turned
     * into an empty string, because this interface's callback takes a non-null errorMsg.
     */
    override fun queryPanelMySubscribeCats(catId: String, callback: (result: PetServiceResult, data: PetMyPanelSubscribeCatInfo?, errorMsg: String) -> Unit) {
        petScope.launch {
            queryPanelMySubscribeCats(this@PetUserRelativeDataService, catId) { r, d, m -> callback(r, d, m ?: "") }
        }
    }

    override fun unFocusCat(catId: String, callback: (result: PetServiceResult, errorMsg: String) -> Unit) {
        petScope.launch {
            unFocusCatTask(catId, callback)
        }
    }

    override fun generalReport(businessType: Int, businessID: String, bubbleType: String, callback: (result: PetServiceResult) -> Unit) {
        petScope.launch {
            sendGeneralReport(businessType, businessID, bubbleType, callback)
        }
    }

    private fun makeDummyData(info: PetMySubscribeCatInfo) {
        val bubble01 = PetCatBubble().apply {
            this.actionType = 1
            this.catText = "死鬼来啦市地税局发手动发乐山大佛"
        }
        info.followCatList!![0].catBubble = bubble01

        val bubble02 = PetCatBubble().apply {
            this.actionType = 0
            this.catText = "猫屋有点儿缺粮，能给我准备一顿饭吗？"
            this.actionUrl = "http://www.baidu.com"
            this.buttonText = "去投喂"
        }
        info.followCatList!![1].catBubble = bubble02
        info.followCatList?.forEachIndexed { index, petSubscribeCatItem ->
            petSubscribeCatItem.intimacyLevel = "https://cdn.example/resource/images/22210/Z3NzbhbgD4.png?x-oss-process=image/quality,q_80"
            when (index) {
                0 -> {
                    petSubscribeCatItem.beforeScore = 15
                    petSubscribeCatItem.afterScore = 15
                }
                1 -> {
                    petSubscribeCatItem.beforeScore = 15
                    petSubscribeCatItem.afterScore = 20
                }
                2 -> {
                    petSubscribeCatItem.beforeScore = 35
                    petSubscribeCatItem.afterScore = 28
                }
            }
        }
    }

    /**
     * Only "onNewFansNotify" is handled; every other action is ignored and the callback is never
     * invoked.
     */
    override fun routerInService(action: String?, params: Map<String, Any>?, callback: IPetRequestCallback?) {
        if (action == "onNewFansNotify") {
            try {
                // The count must arrive as a String. A value of any other type becomes null
                // through the safe cast and is skipped.
                val number = params?.get("number") as? String
                number?.let {
                    // Text that is not a number makes toLong throw NumberFormatException, which
                    // the catch below absorbs, so nothing is cached or posted.
                    onNewFansNotify(number.toLong())
                }
            } catch (exception: Exception) {
                //doNothing
            }
        }
    }
}
