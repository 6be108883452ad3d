/*
 * Serves a paged feed of rooms (cat houses, picture and video posts, funding cards, adverts and
 * single user lives) to the UI. It fetches list pages from PetLiveFeedService, picks the request
 * by serviceType, syncs each room into the shared BlockDataLoaderManager cache under this
 * instance's serviceKey, and keeps the merged list in blockRoomDataList. Entering a room through
 * loadRoomSubData leaves the previous room, sends an enter message through BlockMessageSender,
 * reports the view and refreshes the room's cached pieces. Those pieces come back through the
 * loader callback registered in init and reach subDataCallback only while their room is still
 * current. Chat socket messages from CatHouseChatManager arrive in onNewMessage, are matched to
 * the current room, merged into its cached message list and passed on as PetRoomSubDataType
 * events. Most requests run on scope and most UI callbacks are posted through runOnUIThread on
 * that same scope, so release() drops both.
 */
package com.hello.pet.livefeed.dataservice

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.BlockMessageSender
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.dataloader.core.LoaderStrategy
import com.hello.pet.livefeed.dataservice.model.AuthorizedCardInfo
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.GoPositionStatus
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetMockVideoMessageData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.repo.request.BlockMessageDetailRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadVideoListRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.PetFlowPictureVideoEnterRequest
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedCancelRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveEnterRequest
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.media.tool.PetWaterMarkHelper
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.utils.LocationUtils
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.utils.isNotNullString
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.FileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ServiceLoader
import java.util.UUID

/**
 * 分页数据管理类
 */
class BlockDataMainService(val pageSize: Int,
                           val liveCacheSize: Int,
                           val serviceType: Int) : IBlockDataService, ICatHouseChatMessage, IPetDataService {

    /**
     * Application context stored by startService. List requests read location permission and
     * preferences through it, and the message senders give up at once while it is null.
     */
    internal var context: Context? = null

    /**
     * Listener for the entered room's sub data and chat events. loadRoomSubData replaces it on
     * each real entry, and release() clears it, so events then go nowhere.
     */
    internal var subDataCallback: ((PetRoomSubDataType, Any?) -> Unit)? = null

    /**
     * Room last entered through loadRoomSubData. For type-6 rooms, onNewMessage matches incoming
     * messages by this room's catHouseId and reads the cache under its localBlockId.
     */
    private var currentRoom: BlockRoomData? = null

    /**
     * 记录当前房间类型
     */
    internal var currentBlockType = 0

    /**
     * Type of the previously entered room. loadRoomSubData uses it to choose which kind of leave
     * message leaveBlock sends.
     */
    private var lastBlockType = 0

    /**
     * Index of the room on screen. getGoPositionStatus sets it, a successful page-1 load resets it
     * to 0, and getRoomIndex returns it.
     */
    private var currentPosition = 0

    private var prefixMap: HashMap<String, String>? = null

    internal val liveFeedService: PetLiveFeedService = PetLiveFeedNetClient.service

    /**
     * Empty while no user guid is stored; otherwise loadRoomList reads it from the shared-info
     * preferences. Most requests carry it.
     */
    internal var userId = ""

    /**
     * Rooms shown in the feed, in order. loadNextPage appends when append is true, and
     * loadRoomListByParams clears and refills it on a successful refresh. getRoomList hands out
     * this same list.
     */
    private var blockRoomDataList = arrayListOf<BlockRoomData>()

    internal var deviceId = ""

    /**
     * localBlockId of the room entered last. The loader callback and onNewMessage compare against
     * it, so results for rooms the user already left are dropped.
     */
    private var currentBlockId = ""

    /**
     * localBlockId of the previous entry. The next loadRoomSubData passes it to leaveBlock.
     */
    private var lastBlockId = ""

    /**
     * 当前页码
     */
    internal var currentPageIndex = 1

    /**
     * Page index of the last successful load. It is set on the UI thread together with
     * loadingState and is reset to -1 when a refresh starts.
     */
    internal var lastLoadedPage = -1

    /**
     * Process-wide cache of room models and their loaders. Every call passes serviceKey, so
     * several service instances keep separate caches.
     */
    private var dataLoaderManager = BlockDataLoaderManager.instance

    /**
     * Shared chat manager. This instance registers itself as a message callback in init and in
     * startService, and removes itself in release().
     */
    private var chatManager = CatHouseChatManager.instance

    /**
     * 标记当前房间加载状态
     */
    @Volatile
    internal var loadingState = PetLoadingState.SUCCESS

    /**
     * 用于区分服务
     */
    private var serviceKey = UUID.randomUUID().toString()

    /**
     * Its work is cancelled by release(), which stops pending requests and runOnUIThread callbacks.
     */
    private var scope = PetScope()

    /**
     * Live cat houses whose stream link is known but which the user has not entered, mapped from
     * catHouseId to stream link. Entering a type-1 room removes it, and clearRooms submits the
     * remaining keys.
     */
    internal var unExposureCatHouseIds = HashMap<String, String?>()

    /**
     * 流量观察 开关控制
     */
    private var isSaveFlowOpen = true

    /**
     * Trace id set by updateRoomField. It is sent with cat-house and video list requests and with
     * watch reports.
     */
    private var mRecTraceId: String? = null

    /**
     * Source set by updateRoomField. It is sent alongside mRecTraceId.
     */
    private var mRecSource: String? = null

    /**
     * Tag used by cat-house list requests when their params carry no non-empty recommendTagId.
     */
    private var recommendTagId: String? = null

    /**
     * Set by setPlaying. While true, loadRoomListForContext and loadRoomListWithParams answer
     * SUCCESS with a null list and send no request.
     */
    private var isInterruptBlockList = false

    /**
     * First IAccountService implementation found by ServiceLoader, or null. When it is null, login
     * changes are never observed.
     */
    protected val accountService: IAccountService? by lazy {
        ServiceLoader.load(IAccountService::class.java).firstOrNull()
    }

    /**
     * Reloads the user and device ids through loadRoomList on login and on logout, but only once
     * startService has stored a context.
     */
    private lateinit var loginObserver: IAccountService.Observer

    companion object {

        val TAG = "DataService"

        /**
         * Shared by all instances: one flag per serviceKey, added in init. A true flag means room
         * data is about to change, so the next loadRoomSubData for the room already entered is not
         * ignored.
         */
        private var blockNotifyMap = HashMap<String, Boolean>()

        /**
         * 全局属性 用于通知 房间数据即将变更
         */
        fun notifyBlockRoomWillChange(from: String?) {
            // Only values of keys already present are assigned, so the map's structure does not
            // change while its key set is iterated.
            val keySet = blockNotifyMap.keys
            for (key in keySet) {
                blockNotifyMap[key] = true
            }
            Logger.debugWithTag(TAG, "goto- notifyBlockRoomWillChange from = $from")
        }

        fun isBlockWillChanged(key: String): Boolean {
            // Unknown keys read as false.
            return blockNotifyMap[key] ?: false
        }

    }

    init {
        // Registers this instance so notifyBlockRoomWillChange can flag it.
        blockNotifyMap[serviceKey] = false

        // The live module's remote switch, defaulting to true when unset. It controls whether
        // clearRooms submits unexposed cat houses.
        val saveFlow: Boolean? = ConfigCenterManager.getInstance().getModuleAccessor("live").getBoolean("pet_live_save_flow", true)
        isSaveFlowOpen = saveFlow ?: true
        Log.d(TAG, "isSaveFlowOpen = $isSaveFlowOpen")

        // Called for every piece any loader finishes. The data argument is the PetRoomSubDataType
        // of the finished piece, while the UI is handed the cached room model's data under mapKey.
        // Only results for the current block are posted.
        dataLoaderManager.registerCallback { blockId, mapKey, index, data ->
            Logger.debugWithTag(TAG, "【Loader】-  finish callback = $blockId, $index，current block = $currentBlockId")
            val model = dataLoaderManager.getCachedBlock(serviceKey, mapKey)
            if (currentBlockId == blockId) {
                runOnUIThread {
                    val type = data as? PetRoomSubDataType
                    if (type != null) {
                        subDataCallback?.invoke(type, model?.data)
                    }
                }
            }
        }

        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                context?.let { loadRoomList(it) }
            }

            override fun onLogout() {
                context?.let { loadRoomList(it) }
            }

            override fun onLoginCancel() {
            }

            override fun onLoginFailure() {
            }
        }
        // Registered here and again in startService; release() unregisters it.
        accountService?.registerObserver(loginObserver)
        // Adds this instance as a chat callback so onNewMessage receives socket messages.
        chatManager.addCallback(this)
    }

    override fun setRecommendTagId(catHouseId: String?) {
        recommendTagId = catHouseId
    }

    override fun loadRoomList(context: Context) {
        // A missing guid means no user is logged in, and userId then stays empty even if the
        // preferences still hold an id.
        val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
        if (guid.isNullOrEmpty()) {
            // 未登录
            userId = ""
        } else {
            userId = SPHandle.getNamed(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        }
        val nickName = SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
        // The watermark helper is initialised and refreshed with the user's guid and nickname on
        // every reload, including after logout.
        PetWaterMarkHelper.getInstance().init(context)
        PetWaterMarkHelper.getInstance().try2UpdateWaterMarkerIconByUserInfo(guid, nickName)
        // Process-wide value. The instance that ran loadRoomList last decides it.
        BlockDataLoaderManager.currentServiceKey = userId
        // 设置设备唯一id
        deviceId = PetAppUtils.getDeviceId(context) ?: ""
        Logger.debugWithTag(TAG, "app device id = $deviceId, userguid = $guid, pet userid = $userId")
    }

    /**
     * The context argument is not read here; the stored context is used later by loadNextPage.
     */
    override fun loadRoomListForContext(context: Context, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        Log.d("pet1", "startLoadBlockData = $serviceType, isIntteruptBlockList = $isInterruptBlockList")
        if (isInterruptBlockList) {
            runOnUIThread {
                callback(PetLoadingState.SUCCESS, null)
            }
            return
        }
        // Starts with no extra params, so a cat-house request carries only the stored trace and
        // tag values.
        loadRoomListWithParams(context, hashMapOf(), callback)
    }

    /**
     * Loads page 1 with append set, so the rooms are synced into the cache and added after
     * whatever the list already holds; loadRoomListByParams is the call that replaces the list.
     */
    override fun loadRoomListWithParams(context: Context,
                                              map: HashMap<String, String>, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        Log.d("pet1", "startLoadBlockDataWithPrefix = $serviceType, isIntteruptBlockList = $isInterruptBlockList")
        if (isInterruptBlockList) {
            runOnUIThread {
                callback(PetLoadingState.SUCCESS, null)
            }
            return
        }
        // The interrupt check comes first, so a playing service answers SUCCESS even while a load
        // is running.
        if (loadingState == PetLoadingState.LOADING) {
            runOnUIThread {
                callback(PetLoadingState.LOADING, null)
            }
            return
        }
        this.prefixMap = map

        Logger.debugWithTag(TAG, "my user id = $userId, deviceId = $deviceId")
        loadNextPage(1, map, true, callback)
    }

    /**
     * 获取当前列表数据
     */
    override fun getRoomList(): List<BlockRoomData> {
        return blockRoomDataList
    }

    /**
     * Positions from 0 to size-1 are accepted, and the last two ask the caller to load the next
     * page. With 10 rooms, position 8 gives TRIGGER_NEXT_PAGE, 7 gives OK, and 10 gives OUT_RANGE
     * without moving currentPosition.
     */
    override fun getGoPositionStatus(position: Int): GoPositionStatus {
        if (position >= 0 && position < blockRoomDataList.size) {
            Logger.debugWithTag("page", "goto- goByPosition, service type = $serviceKey, pos = $position, pagesize=$pageSize")
            this.currentPosition = position
            return if (currentPosition >= blockRoomDataList.size - 2) {
                GoPositionStatus.TRIGGER_NEXT_PAGE
            } else {
                GoPositionStatus.OK
            }
        }
        return GoPositionStatus.OUT_RANGE
    }

    fun setCurrentPageIndex(value: Int) {
        Logger.debugWithTag("page", "setCurrentPageIndex = $value")
        currentPageIndex = value
    }

    /**
     * Requests the page after the last loaded one, with no params, and appends it. After page 2
     * has loaded, this asks for page 3.
     */
    override fun loadAllRooms(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        if (loadingState == PetLoadingState.LOADING) {
            runOnUIThread {
                callback(PetLoadingState.LOADING, null)
            }
            return
        }
        loadNextPage(currentPageIndex + 1, hashMapOf(), true, callback)
    }

    /**
     * Returns the current page number, not the number of rooms in the list.
     */
    override fun getRoomCount(): Int {
        return currentPageIndex
    }

    override fun getRoomIndex(): Int {
        return currentPosition
    }

    /**
     * 刷新列表
     */
    override fun loadRoomListByParams(map: HashMap<String, String>?, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        if (loadingState == PetLoadingState.LOADING) {
            runOnUIThread {
                callback(PetLoadingState.LOADING, null)
            }
            return
        }
        Logger.debugWithTag(TAG, "refresh all $serviceType")
        // Flags this service so that re-entering the room on screen after the refresh goes through
        // a full entry instead of being ignored.
        blockNotifyMap[serviceKey] = true
        lastLoadedPage = -1
        // append is false, so loadNextPage returns the raw rooms without caching them. The old
        // list and cache are dropped only after a successful reply, so a failed refresh keeps the
        // current feed.
        loadNextPage(1, map ?: hashMapOf(), false) { state, appendList ->
            Logger.debugWithTag("DataService", "refreshAll state = $state, append = $appendList")
            if (state == PetLoadingState.SUCCESS) {
                blockRoomDataList.clear()
                unExposureCatHouseIds.clear()
                dataLoaderManager.removeServiceCache(serviceKey)
                if (appendList != null) {
                    val result = arrayListOf<BlockRoomData>()
                    // 首次处理直播流
                    if (this.serviceType == 2 && blockRoomDataList.size == 0) {
                        for (data in appendList) {
                            val streamLink = data.streamLink
                            Logger.debugWithTag("link", "name = ${data.catHouseName} id = ${data.catHouseId} link = ${streamLink?.length}")
                            if (data.isLiveBlock && !data.streamLink.isNullOrEmpty()) {
                                unExposureCatHouseIds[data.catHouseId] = data.streamLink
                            }
                        }
                    }
                    for (data in appendList) {
                        // syncBlockData returns the cached room model, or null, in which case the
                        // room is left out of the feed.
                        val model = dataLoaderManager.syncBlockData(serviceKey, data, scope) ?: continue
                        result.add(model)
                    }
                    blockRoomDataList.addAll(result)
                    // The loadNextPage callback already runs on the UI thread; this posts the
                    // result one more time.
                    runOnUIThread {
                        callback(state, result)
                    }
                }
            } else {
                runOnUIThread {
                    callback(state, null)
                }
            }
        }
    }

    /**
     * A refresh of the whole feed without params.
     */
    override fun loadRoomOverview(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        loadRoomListByParams(null, callback)
    }

    /**
     * Reloads one room's cached piece through the loader at index and stores the result on the
     * passed room by type: 1 house detail, 2 and 3 feed detail, 4 funding, 5 only for the
     * applyCatHouse template. If the room is not cached, nothing happens and the callback is never
     * called.
     */
    override fun refresh(roomData: BlockRoomData?, index: Int, callback: (PetLoadingState, BlockRoomData?) -> Unit) {
        Logger.debugWithTag(TAG, "refresh room ${roomData?.catHouseName}")
        if (roomData != null) {
            val room = dataLoaderManager.getCachedBlock(serviceKey, roomData.uniqueKey)
            if (room != null) {
                dataLoaderManager.refreshCacheData(serviceKey, room, object : IDataLoaderCallback {
                    override fun onLoaderResult(
                        serviceKey: String,
                        blockId: String,
                        loadIndex: Int,
                        loader: AbstractBlockDataLoader<*>,
                        data: Any?
                    ) {
                        // A loader that yields no data is reported as FAILED with the room
                        // unchanged.
                        if (data == null) {
                            runOnUIThread {
                                callback(PetLoadingState.FAILED, roomData)
                            }
                            return
                        }
                        // Types not listed here, and type 5 rooms with another template, keep
                        // their fields but are still reported as SUCCESS.
                        when (roomData.type) {
                            1 -> {
                                roomData.catHouseDetail = data as CatHouseDetail
                            }

                            2,
                            3 -> {
                                roomData.feedDetail = data as PetUserFeedDetail
                            }

                            4 -> {
                                roomData.fundingDetail = data as PetUserFundingDetail
                            }

                            5 -> {
                                if (roomData.templateKey == "applyCatHouse") {
                                    roomData.applyCatHeroDetail = data as PetBlockApplyCatHeroDetail
                                }
                            }
                        }

                        runOnUIThread {
                            callback(PetLoadingState.SUCCESS, roomData)
                        }
                    }
                }, scope, index)
            }
        }
    }

    /**
     * 预加载后面两个直播房间的播放地址
     */
    private fun try2LoadLiveStream(roomData: BlockRoomData?) {
        // Walks at most the two rooms after roomData.position. For a live room without a link it
        // fetches one with source 1 and records it as unexposed. From position 3 in a list of 5
        // rooms, only position 4 is checked, because 5 reaches the size.
        if (roomData == null) {
            return
        }
        try {
            Log.d(TAG, "try2LoadLiveStream pos = ${roomData.position}")
            if (roomData.type == 1) {
                // The entered cat house is now exposed, so it is no longer reported by clearRooms.
                unExposureCatHouseIds.remove(roomData.catHouseId)
            }
            var i = 2
            var dataLocal: BlockRoomData = roomData
            while (true) {
                if (i <= 0) {
                    break
                }
                val pos = dataLocal.position + 1
                if (pos >= blockRoomDataList.size) {
                    break
                }
                val nextRoom = blockRoomDataList[pos]
                // Each room visited gets its list index written into position, which the next step
                // reads.
                nextRoom.position = pos
                if (nextRoom.isLiveBlock) {
                    if (nextRoom.streamLink.isNullOrEmpty()) {
                        checkRoomStatus(nextRoom, 1) { success, _, _, _ ->
                            if (success) {
                                unExposureCatHouseIds[nextRoom.catHouseId] = nextRoom.streamLink
                            }
                        }
                    }
                }
                dataLocal = nextRoom
                i--
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Always asks for the first link, index 0, and lets loadLiveStream move on past unavailable
     * ones.
     */
    override fun checkRoomStatus(roomData: BlockRoomData?,
                                 fromSource: Int?, callback: ((Boolean, String, String, Int) -> Unit)?) {
        loadLiveStream(roomData, fromSource, 0, callback)
    }

    /**
     * 加载直播流地址
     *
     * @param roomData 直播房间数据
     * @param fromSource 请求来源
     * @param streamIndex 下标
     * @param callback 回调
     */
    private fun loadLiveStream(roomData: BlockRoomData?,
                               fromSource: Int?, streamIndex: Int?, callback: ((Boolean, String, String, Int) -> Unit)?) {
        if (roomData == null) {
            return
        }
        var streamIndexLocal = streamIndex ?: 0
        scope.launch {
            val catHouseStreamLinkRequest = CatHouseStreamLinkRequestV2(roomData.catHouseId, streamIndexLocal,
                userId, fromSource ?: 1, roomData.angleOfView)
            val response = liveFeedService.fetchCatHouseStreamLinkV2(
                catHouseStreamLinkRequest
            ).awaitHiResponse()
            if (processResponse(response)) {
                // When the server marks the link unavailable, the request is repeated with the
                // next index. The callback fires only once a usable link arrives; a
                // failed response ends without a callback.
                if (response.data?.available == false) {
                    // 当前地址不可用，继续请求下一个
                    loadLiveStream(roomData, fromSource, streamIndexLocal + 1, callback)
                    return@launch
                }
                // streamIndex is stored one past the index that worked, so a later
                // requestStreamLink asks for the next link. If index 0 was unavailable and index 1
                // answered, streamIndex becomes 2.
                roomData.streamLink = response.data?.streamLink ?: ""
                roomData.streamLinkType = response.data?.streamLinkType
                roomData.streamIndex = streamIndexLocal + 1
                runOnUIThread {
                    callback?.invoke(true, roomData.streamLink ?: "", response.data?.view ?: "", roomData.streamIndex)
                }
            }
        }
    }

    /**
     * Sends a pre-feed request for the house with the mock flag and the current time in
     * milliseconds. The callback gets true only on success and is invoked inside the coroutine,
     * not posted through runOnUIThread.
     */
    override fun notifyStreamLink(houseID: String, mockFeed: Int?, callback: ((Any?) -> Unit)?) {
        scope.launch {
            val call = liveFeedService.preFeedPet(PetPreFeedRequest(houseID, mockFeed,
                System.currentTimeMillis().toString()))
            val resp = call.awaitHiResponse()
            if (resp.isSuccess) {
                callback?.invoke(true)
            }
        }
    }

    /**
     * Cancels a pre-feed for the house, stamped with the current time in milliseconds. As in
     * notifyStreamLink, the callback runs inside the coroutine and only on success.
     */
    override fun preFeedCancel(houseID: String, callback: ((Any?) -> Unit)?) {
        scope.launch {
            val call = liveFeedService.cancelPetPreFeed(PetPreFeedCancelRequest(houseID, System.currentTimeMillis().toString()))
            val resp = call.awaitHiResponse()
            if (resp.isSuccess) {
                Logger.debugWithTag("mock视频", "预投喂取消--${resp.msg}")
                callback?.invoke(true)
            }
        }
    }

    /**
     * Answers 0 on success and otherwise the response code, directly from the coroutine.
     */
    override fun giveLiveGift(petLiveGiveGiftRequest: PetLiveGiveGiftRequest, callback: (Any?) -> Unit) {
        scope.launch {
            val resp = liveFeedService.givePetLiveGift(petLiveGiveGiftRequest).awaitHiResponse()
            if (resp.isSuccess) {
                callback(0)
            } else {
                callback(resp.code)
            }
        }
    }

    /**
     * 更新房间的ab实验字段等
     */
    override fun updateRoomField(recTraceId: String?, source: String?) {
        // Stored until the next list request or watch report, which send them as they are, null
        // included.
        mRecTraceId = recTraceId
        mRecSource = source
    }

    override fun getLoadingState(): PetLoadingState {
        return loadingState
    }

    /**
     * 是否停止后续加载
     * @param isPlaying true 终止后续加载
     */
    override fun setPlaying(isPlaying: Boolean) {
        // Only the two initial list loads check this flag; paging and refresh do not.
        isInterruptBlockList = isPlaying
    }

    /**
     * Entry point when a room comes on screen. It fetches upcoming stream links, ignores a
     * repeated entry into the same cat house, otherwise leaves the previous room, reports the view
     * and asynchronously refreshes the room's cached pieces after the enter message is sent.
     */
    override fun loadRoomSubData(roomData: BlockRoomData?, callback: ((PetRoomSubDataType, Any?) -> Unit)?) {
        Logger.debugWithTag(TAG, "goto- enter block id = ${roomData?.catHouseId}, business id = ${roomData?.businessId},  ${roomData?.catHouseName}, " +
                "service type = $serviceType, stream type = ${roomData?.streamType}, position = ${roomData?.position}")
        if (roomData == null) {
            return
        }
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, roomData.uniqueKey)
        // A cached state of 2 makes every entry go through in full. In any other state, only a
        // pending will-change flag forces a repeated entry through.
        val enterBlockCanRequest = if (roomModel != null && roomModel.state == 2) {
            false
        } else {
            !isBlockWillChanged(serviceKey)
        }

        // 拉取直播流地址
        try2LoadLiveStream(roomData)

        // 同一个房间的多次调用忽略
        if ((roomData.type == 1 || roomData.type == 6) && currentBlockId == roomData.localBlockId && enterBlockCanRequest) {
            // Only types 1 and 6 are ever ignored on repeat; other room types always leave, report
            // and refresh again.
            Logger.debugWithTag(TAG, "enterBlock, isBlockWillChanged = ${isBlockWillChanged(serviceKey)}, " +
                    "state = ${roomModel?.state} id = ${roomData.catHouseId}, roomModel $roomModel, ignore")
            // The shown block entered again after a stop takes back the callback release() dropped.
            this.subDataCallback = callback
            return
        }

        // Clears the will-change flag, so the next entry into this same room can be ignored again.
        blockNotifyMap[serviceKey] = false

        // Set before leaving the old room, so loader results and chat messages for the old block
        // stop reaching the UI from here on.
        currentBlockId = roomData.localBlockId

        // A picture or video room is left with its own id and no same-room check. Other types pass
        // the new house as enterId and are skipped when the old id equals the new one. On the
        // first entry, lastBlockId is empty and leaveBlock returns at once.
        if (lastBlockType != 3 && lastBlockType != 2) {
            leaveBlock(lastBlockId, roomData.catHouseId, lastBlockType, true)
        } else {
            leaveBlock(lastBlockId, null, lastBlockType, false, lastBlockId)
        }

        val blockType = roomData.type
        currentBlockType = blockType
        // 注册监听
        this.subDataCallback = callback

        // blockData.advertType wins only when it is positive. With advert type 3 and blockData
        // type 0 the report sends 3; with blockData type 6 it sends 6.
        var advertType = roomData.advert?.advertType ?: 0
        if (roomData.blockData?.advertType != null) {
            if ((roomData.blockData?.advertType ?: 0) > 0) {
                advertType = roomData.blockData?.advertType ?: 0
            }
        }
        currentRoom = roomData
        var isPreVideoShare = false
        // Rooms whose blockData advert type is 6 are not reported as watched.
        if (roomData.blockData?.advertType == 6) {
            isPreVideoShare = true
        }
        if (!isPreVideoShare) {
            // Type-6 rooms are reported under their local block id, all others under their
            // business id.
            reportEvent((if (blockType == 6) roomData.localBlockId else roomData.businessId),
                blockType, advertType, roomData.streamType, roomData.templateKey)
        }
        reportBrowser(roomData)
        // Cat houses (1, 6) and picture or video rooms (2, 3) refresh their cache only after their
        // enter message has been sent or has failed; other types refresh at once.
        when (blockType) {
            1,
            6 -> {
                sendEnterCatHouseMessage(1, roomData.catHouseId, roomData.catHouseName) {
                    refreshCacheDataByEnterBlock(roomData, roomModel, callback)
                }
            }

            2,
            3 -> {
                sendEnterPictureVideoMessage(roomData.businessId, roomData.businessId, roomData.type) {
                    refreshCacheDataByEnterBlock(roomData, roomModel, callback)
                }
            }

            else -> {
                refreshCacheDataByEnterBlock(roomData, roomModel, callback)
            }
        }
        // Remembered for the next entry, which leaves this room first.
        lastBlockId = currentBlockId
        lastBlockType = currentBlockType

        Logger.debugWithTag(TAG, "enter room = catHouseId = ${roomData.catHouseId}," +
                " businessId = ${roomData.businessId}, blockType = $blockType, serviceKey = $serviceKey," +
                " currentBlockId = $currentBlockId, roomModel = $roomModel")
    }

    /**
     * Reloads the pieces of an entered room with the ENTER_BLOCK strategy; a room missing from the
     * cache is skipped. A model in state 4, which updatePlaying sets on cat houses, also gets its
     * cached data posted to the UI straight away.
     */
    private fun refreshCacheDataByEnterBlock(roomData: BlockRoomData, roomModel: BlockCacheModel?,
                                             callback: ((PetRoomSubDataType, Any?) -> Unit)?) {
        if (roomModel != null) {
            Logger.debugWithTag(TAG, "${roomModel.lastNotifyUIState}, ${roomModel.state}")
            // The socket-based online count is reset to -1 on each entry until an onopen or
            // outCatHouse message sets it again.
            roomModel.data?.onlineMumberUpdateByTcp = -1
            // The loaded piece (post counts, house detail, introduction ...) is stored in roomData before the block hears of it.
            dataLoaderManager.refreshCacheData(serviceKey, roomModel, RefreshCacheDataCallback(roomModel, this, callback, roomData),
                scope, 0, LoaderStrategy.ENTER_BLOCK)
            if (roomModel.state == 4) {
                Logger.debugWithTag(TAG, "enter room = ${roomData.catHouseId}, callback ${roomModel.data}")
                runOnUIThread {
                    callback?.invoke(PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE, roomModel.data)
                }
                return
            }
            Logger.debugWithTag(TAG, "enter room finis id = ${roomData.localBlockId}")
        }
    }

    /**
     * position must be a valid index of getRoomList(); the list is read without a range check.
     */
    override fun loadRoomSubDataAt(position: Int, callback: ((PetRoomSubDataType, Any?) -> Unit)?) {
        val room = blockRoomDataList[position]
        loadRoomSubData(room, callback)
    }

    /**
     * Sends the room's general report at most once, since reportFlag is cleared before sending. It
     * covers only non-live rooms and is skipped in serviceType 1.
     */
    private fun reportBrowser(it: BlockRoomData?) {
        if (it != null && serviceType != 1 && !it.isLiveBlock && it.reportFlag) {
            Logger.debugWithTag("reportBrowser", "report reportBrowser ${it.localBlockId}")
            it.reportFlag = false
            val reportData = it.reportData
            if (reportData != null) {
                val request = PetGeneralReportRequest().apply {
                    this.reportData = reportData.reportData
                    businessType = reportData.businessType
                    modalClick = reportData.modalClick
                }
                report(request) { }
            }
        }
    }

    /**
     * Reports a view. Type-1 cat houses are skipped in serviceType 2, and anything with a stream
     * type other than 2 is skipped in serviceType 1. The response is awaited but not examined.
     */
    override fun reportEvent(id: String, blockType: Int, advertType: Int, streamType: Int, templateKey: String?) {
        Logger.debugWithTag(TAG, "reportedWatch, serviceType = $serviceType, id = $id, blockType = $blockType, streamType = $streamType")
        if (serviceType == 2 && blockType == 1) {
            return
        }

        if (serviceType == 1 && streamType != 2) {
            return
        }

        Logger.debugWithTag(TAG, "reportedWatch, check success, start to report， id = $id")
        // 上报浏览次数
        val request = ReportWatchedRequest().apply {
            this.userId = this@BlockDataMainService.userId
            this.deviceId = this@BlockDataMainService.deviceId
            this.blockType = blockType
            this.businessId = id
            this.advertType = advertType
            this.streamType = streamType
            this.recTraceId = mRecTraceId
            this.source = mRecSource
            this.templateKey = templateKey
        }
        Logger.debug("trace--> mRecTraceId=$mRecTraceId mRecSource=$mRecSource")
        scope.launch {
            liveFeedService.reportWatched(request).awaitHiResponse()
        }
    }

    /**
     * Queued on BlockMessageSender under the house id with message type 4, the same type value the
     * request itself carries.
     */
    private fun sendEnterCatHouseMessage(status: Int, catHouseId: String, catHouseName: String?, callback: () -> Unit) {
        BlockMessageSender.instance.dispatch(catHouseId, 4) {
            try {
                val request = CatHouseSendMessageRequest(status, catHouseId, 4).apply {
                    this.userId = this@BlockDataMainService.userId
                    this.deviceId = this@BlockDataMainService.deviceId
                }
                // Blocking call. The callback, which refreshes the entered room's cache, runs
                // whether or not the call throws.
                val response = liveFeedService.sendCatHouseMessage(request).execute()
                Logger.debugWithTag(TAG, "sendEnterCatHouseMessage success = $catHouseId, $catHouseName, ${response.isSuccessful}")
            } catch (e: Exception) {
            } finally {
                callback()
            }
        }
    }

    /**
     * Enter message for a picture or video room: request type 4, with the block type sent as
     * streamType. leaveBlock sends the matching type 5.
     */
    private fun sendEnterPictureVideoMessage(houseId: String?, businessId: String?, blockType: Int?, callback: () -> Unit) {
        BlockMessageSender.instance.dispatch(houseId, 4) {
            try {
                val request = PetFlowPictureVideoEnterRequest().apply {
                    this.businessId = businessId
                    this.type = 4
                    this.streamType = blockType
                    this.userId = this@BlockDataMainService.userId
                    this.deviceId = this@BlockDataMainService.deviceId
                }
                Logger.debugWithTag("分享优化", "进入图文直播间参数：" + JSON.toJSONString(request) + "---$userId---$businessId---$blockType--${request.type}")

                val response = liveFeedService.enterPetFlowPictureVideo(request).execute()
                Logger.debugWithTag(TAG, "sendEnterPictureVideoMessage " +
                        "success = $houseId, ，type = $serviceType, ${response.isSuccessful}, $userId $deviceId")
            } catch (e: Exception) {
            } finally {
                callback()
            }
        }
    }

    override fun release() {
        // Chat and loader events stop reaching the old UI until the next loadRoomSubData sets a
        // listener again.
        this.subDataCallback = null
        chatManager.removeCallback(this)
        // Cancels the running work but keeps the scope usable for the next start. A page load it
        // cancels gives no result, so the list may be loaded again.
        scope.cancelChildren()
        if (loadingState == PetLoadingState.LOADING) loadingState = PetLoadingState.FAILED
        // startService registers the observer again.
        accountService?.unregisterObserver(loginObserver)
    }

    /**
     * When the save-flow switch is on and unexposed houses remain, submits their ids as a type-5
     * message under the current block. It runs on GlobalScope, so release() does not cancel it,
     * and the map is not cleared here.
     */
    override fun clearRooms() {
        if (isSaveFlowOpen) {
            Log.d(TAG, "service on stop， ${unExposureCatHouseIds.keys.size}, current = $currentBlockId")
            if (unExposureCatHouseIds.keys.size > 0) {
                // 提交未曝光的猫屋
                val temp = arrayListOf<String>()
                // The keys are copied before the launch, so later changes to the map do not affect
                // the request body.
                val temp2 = unExposureCatHouseIds.keys
                for (name in temp2) {
                    temp.add(name)
                }
                GlobalScope.launch {
                    try {
                        val request = CatHouseSendMessageRequest(currentBlockType, currentBlockId, 5).apply {
                            this.userId = this@BlockDataMainService.userId
                            this.deviceId = this@BlockDataMainService.deviceId
                            this.unExposureCatHouseIds = temp
                        }
                        Log.d(TAG, "stop = ${request.unExposureCatHouseIds?.size}")
                        val response = liveFeedService.sendCatHouseMessage(request).execute()
                        Logger.debugWithTag(
                            TAG, "sendEnterCatHouseMessage " +
                                "leave block room success = $currentBlockId, ${response.isSuccessful}"
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * 滑动到底部消息 触发加载更多
     */
    override fun loadChatHistory(room: BlockRoomData?, callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit) {
        if (room == null) {
            return
        }
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, room.uniqueKey)
        if (roomModel == null || roomModel.msgUpdateState != 2) {
            if (roomModel != null) {
                val roomData = roomModel.data
                if (roomData != null) {
                    val catHouseId = roomData.catHouseId
                    // The page size is only logged.
                    val messagePageSize = roomModel.messagePageSize
                    scope.launch {
                        Logger.debugWithTag(TAG, "loadMoreBlockChatMessage id = $catHouseId, size = $messagePageSize")
                        val messages = roomData.messageList
                        messages?.forEach { checkReportMessage(it) }
                        runOnUIThread {
                            callback(PetLoadingState.SUCCESS, messages)
                        }
                    }
                }
            }
            return
        }
        // 上一次的请求未结束
        runOnUIThread {
            callback(PetLoadingState.LOADING, null)
        }
    }

    /**
     * Only messages of type 13 with reportFlag set are reported, and the flag is cleared first so
     * each is reported once.
     */
    internal fun checkReportMessage(it: BlockChatMessageItemData?) {
        if (it != null && it.messageType == 13 && it.reportFlag) {
            it.reportFlag = false
            val reportData = it.reportData
            if (reportData != null) {
                val request = PetGeneralReportRequest().apply {
                    this.businessId = reportData.businessId
                    this.catHouseId = reportData.catHouseId
                    this.businessType = reportData.businessType
                    this.userId = reportData.userId
                }
                report(request) { }
            }
        }
    }

    /**
     * Always reports SUCCESS; data is null when the server sent none.
     */
    override fun loadChatMessage(msgId: String, callback: (PetLoadingState, BlockChatMessageItemData?) -> Unit) {
        val request = BlockMessageDetailRequest().apply {
            messageId = msgId
        }
        scope.launch {
            val response = liveFeedService.fetchBlockMessageDetail(request).awaitHiResponse()
            runOnUIThread {
                callback(PetLoadingState.SUCCESS, response.data)
            }
        }
    }

    internal fun runOnUIThread(block: () -> Unit) {
        // Posted on the service scope, so release() drops the callbacks still pending, including
        // those from GlobalScope requests.
        scope.launch(Dispatchers.Main) {
            block()
        }
    }

    private fun injectMockAdvertBlock(data: List<BlockRoomData>?) {
        if (blockRoomDataList != null && blockRoomDataList.size > 0) {
            return
        }
        if (data != null && data.isNotEmpty()) {
            val room = data[0]
            room.catHouseId = "4209170828462915585"
            room.blockCode = "5"
            room.businessId = "4209170828462915585"
            room.type = 5
            room.advert?.advertType = 8
            room.catHouseName = "真猫屋_mcok优化测试"
            room.templateKey = "commercialAdvertisement"
            val blockData = BlockData()
            blockData.authorizedState = "1"
            val authorizedCardInfo = AuthorizedCardInfo()
            authorizedCardInfo.applyText = "当前已有999人订阅，快加入吧!"
            authorizedCardInfo.title = "广州市白云区开放中"
            authorizedCardInfo.community = "“天山河畔花园”"
            authorizedCardInfo.buttonText = "了解更多"
            blockData.authorizedCardInfo = authorizedCardInfo
            room.blockData = blockData
        }
    }

    /**
     * 获取分页数据
     * @param append true 结果同步到缓存并追加到当前列表
     */
    private fun loadNextPage(loadPageIndex: Int, prefixMap: HashMap<String, String>,
                             append: Boolean, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit) {
        // 未返回的情况下 阻止重复调用
        loadingState = PetLoadingState.LOADING
        // Set in the cat-house branch from the params or from a landing card; it marks the first
        // room of page 1.
        var newLandingFlag = false
        scope.launch {
            var response: HiResponse<List<BlockRoomData>>? = null
            // serviceType 1 loads the subscribed list, 2 the cat-house feed, 4 recommended videos,
            // and 3 a single user live wrapped as a one-room list. Any other value leaves response
            // null, which reports FAILED.
            if (serviceType == 1) {
                val request = SubscribePreloadListRequest().apply {
                    this.size = pageSize
                    curPage = loadPageIndex
                }
                Logger.debugWithTag("街猫定位组件", "请求参数-" + JSON.toJSON(request))
                response = liveFeedService.fetchSubscribePreloadList(request).awaitHiResponse()
            } else if (serviceType == 2) {
                val cardType = prefixMap["cardType"]
                // 猫屋流
                val request = BlockPreloadListRequest().apply {
                    this.userId = this@BlockDataMainService.userId
                    this.size = pageSize
                    this.deviceId = this@BlockDataMainService.deviceId
                    this.recTraceId = mRecTraceId
                    this.source = mRecSource
                    // "1" when the app holds fine location permission, otherwise "0", also when
                    // context is null.
                    authorizedState = if (context?.let { LocationUtils.hasFineLocationPermission(it) } == true) "1" else "0"
                }

                Logger.debugWithTag("traceid一致性", "BlockPreloadListRequest----$mRecTraceId")
                if (prefixMap["landingFlag"] == "true") {
                    request.landingFlag = true
                }

                if (prefixMap["newLandingFlag"] == "true") {
                    newLandingFlag = true
                }
                Logger.debug("trace--> loadNextPage mRecTraceId=$mRecTraceId mRecSource=$mRecSource")
                val catHouseId = prefixMap["catHouseId"]
                val businessId = prefixMap["businessId"]
                val blockType = prefixMap["blockType"]
                val recommendTagIdParam = prefixMap["recommendTagId"]
                // A non-empty recommendTagId in the params wins over the stored one; otherwise the
                // stored tag is sent, or an empty string.
                if (!TextUtils.isEmpty(recommendTagIdParam ?: "")) {
                    request.recommendTagId = prefixMap["recommendTagId"] ?: ""
                } else {
                    request.recommendTagId = recommendTagId ?: ""
                }
                // A catHouseId param fills both catHouseId and businessId; otherwise a businessId
                // param fills businessId alone.
                if (!catHouseId.isNullOrEmpty()) {
                    request.catHouseId = catHouseId
                    request.businessId = catHouseId
                } else if (!businessId.isNullOrEmpty()) {
                    request.businessId = businessId
                }
                // The blockType param must be a decimal number, because toInt throws on any other
                // text.
                if (blockType != null && blockType != "") {
                    request.blockType = blockType.toInt()
                    // For cat-house landings given only a businessId, that id is used as the house
                    // id too.
                    if (request.blockType == 1 && request.catHouseId.isNullOrEmpty()) {
                        request.catHouseId = businessId ?: ""
                    }
                }

                Logger.debugWithTag("landing", "cardType = $cardType, businessId = $businessId, blockType = $blockType")
                // A card of type 1 pointing at a cat house also marks the first room as a new
                // landing. Example: cardType "1", businessId "a", blockType "1".
                if (cardType == "1" && businessId.isNotNullString() && blockType == "1") {
                    newLandingFlag = true
                }
                request.curPage = loadPageIndex
                try {
                    // The stored view angle is sent once and then cleared, so only the next list
                    // request carries it.
                    request.angleOfView = SPHandle.getDefault(context).getStringOrDefault("angleOfView", "")
                    SPHandle.getDefault(context).putString2("angleOfView", "")
                } catch (e: Exception) {
                }
                Logger.debugWithTag("街猫定位组件", "请求参数-" + JSON.toJSON(request))
                response = liveFeedService.fetchBlockPreloadList(request).awaitHiResponse()
            } else if (serviceType == 4) {
                // 推荐视频
                val request = BlockPreloadVideoListRequest().apply {
                    this.userId = this@BlockDataMainService.userId
                    this.size = pageSize
                    this.deviceId = this@BlockDataMainService.deviceId
                    this.recTraceId = mRecTraceId
                    this.source = mRecSource
                    authorizedState = if (context?.let { LocationUtils.hasFineLocationPermission(it) } != true) "0" else "1"
                }

                val businessId = prefixMap["businessId"]
                val blockType = prefixMap["blockType"]
                if (!businessId.isNullOrEmpty()) {
                    request.businessId = businessId
                }
                if (blockType != null && blockType != "") {
                    request.blockType = blockType.toInt()
                }
                request.curPage = loadPageIndex
                Logger.debugWithTag("推荐视频流", "请求参数-" + JSON.toJSON(request))
                val videoResponse = liveFeedService.fetchBlockPreloadVideoList(request).awaitHiResponse()
                response = videoResponse
                // On an expired login, broadcasts PET_SINGLE_LIVE_ACTIVITY_FINISH and opens the
                // login page; the response still goes through the normal result handling below.
                if (videoResponse.isTokenError) {
                    // 登录失效 关闭直播页并跳转登录
                    context?.let {
                        val intent = Intent("PET_SINGLE_LIVE_ACTIVITY_FINISH")
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                        HelloRouter.openPath(it, "/user/login")
                    }
                }
            } else if (serviceType == 3) {
                // Enters the user live named by the id and userId params, then builds one type-1
                // catHouse room from the reply.
                val enterRequest = PetUserLiveEnterRequest().apply {
                    this.id = prefixMap["id"]
                    this.userId = prefixMap["userId"]
                    this.deviceId = this@BlockDataMainService.context?.let { PetAppUtils.getDeviceId(it) } ?: ""
                }
                val liveResponse = liveFeedService.enterPetUserLive(enterRequest).awaitHiResponse()
                val roomData = BlockRoomData()
                if (liveResponse.isSuccess) {
                    val liveData: PetUserLiveData? = liveResponse.data
                    roomData.blockCode = liveData?.liveRoomData?.blockCode ?: ""
                    roomData.catHouseId = liveData?.liveRoomData?.catHouseId ?: ""
                    roomData.businessId = liveData?.liveRoomData?.businessId ?: ""
                    roomData.catHouseName = liveData?.liveRoomData?.catHouseName ?: ""
                    roomData.streamType = liveData?.liveRoomData?.streamType ?: 0
                    roomData.isOperationShow = liveData?.liveRoomData?.isOperationShow ?: 0
                    roomData.streamLinkType = liveData?.liveRoomData?.streamLinkType ?: 0
                    roomData.templateKey = liveData?.liveRoomData?.templateKey ?: ""
                    roomData.streamLink = liveData?.liveRoomData?.streamLink ?: ""
                    roomData.onlineNum = liveData?.liveRoomData?.onlineNum ?: 0
                    roomData.subscribeFlag = liveData?.liveRoomData?.subscribeFlag ?: false
                    roomData.subscribeNum = liveData?.liveRoomData?.subscribeNum ?: 0
                    roomData.avatarList = liveData?.liveRoomData?.avatarList ?: arrayListOf()
                    roomData.userLiveData = liveData
                    roomData.type = 1
                    roomData.templateKey = "catHouse"
                    // For live room type 2, the room's house id is taken from the live's business
                    // id.
                    if (liveData != null && liveData.liveRoomType == 2) {
                        roomData.catHouseId = liveData.businessId ?: ""
                    }
                }
                // The wrapped response always holds exactly one room, with default fields when the
                // enter call failed, and is given code 0.
                val listResponse = HiResponse<List<BlockRoomData>>().apply {
                    val list = arrayListOf<BlockRoomData>()
                    list.add(roomData)
                    data = list
                }
                response = listResponse
                listResponse.code = 0
            }

            Logger.debugWithTag(TAG, "new fetchBlockPreloadList, type = $serviceType result = ${response?.isSuccess}")
            Logger.debugWithTag(TAG, "result = ${response?.data}, ${response?.data?.javaClass}")
            Logger.debugWithTag(TAG, "result class = ${response?.data?.javaClass}")

            val result = arrayListOf<BlockRoomData>()
            if (response != null && processResponse(response)) {
                val data = response.data
                if (data != null) {
                    Logger.debugWithTag("landing", "data service $newLandingFlag, blockRoomDataList.size = ${blockRoomDataList.size}")
                    // Only the cat-house feed's first page marks the landing room and records live
                    // rooms that already have links as unexposed.
                    if (serviceType == 2 && loadPageIndex == 1) {
                        Logger.debugWithTag("landing", "data service $newLandingFlag")
                        if (data.isNotEmpty() && newLandingFlag) {
                            data[0].newLandingFlag = true
                        }
                        for (room in data) {
                            if (room == null) {
                                continue
                            }
                            val streamLink = room.streamLink
                            Logger.debugWithTag("link", "name = ${room.catHouseName} id = ${room.catHouseId} link = ${streamLink?.length}")
                            if (room.isLiveBlock && !room.streamLink.isNullOrEmpty()) {
                                unExposureCatHouseIds[room.catHouseId] = room.streamLink
                            }
                        }
                    }
                    // With append, only rooms the cache accepts are returned and added to the
                    // list. Without it, the raw rooms go back to the caller, which syncs them
                    // itself.
                    if (append) {
                        for (room in data) {
                            if (room == null) {
                                continue
                            }
                            val model = dataLoaderManager.syncBlockData(serviceKey, room, scope) ?: continue
                            result.add(model)
                        }
                    } else {
                        result.addAll(data)
                    }
                }

                if (result.isNotEmpty() && append) {
                    blockRoomDataList.addAll(result)
                }
                // A load of page 1 or lower resets the page to 1 and the position to 0; page 3
                // sets currentPageIndex to 3.
                if (loadPageIndex <= 1) {
                    setCurrentPageIndex(1)
                    currentPosition = 0
                } else {
                    setCurrentPageIndex(loadPageIndex)
                }
                // loadingState stays LOADING until this post runs, so a second load started in
                // between is refused.
                runOnUIThread {
                    loadingState = PetLoadingState.SUCCESS
                    lastLoadedPage = loadPageIndex
                    callback(PetLoadingState.SUCCESS, result)
                }
            } else {
                runOnUIThread {
                    loadingState = PetLoadingState.FAILED
                    Logger.debugWithTag(TAG, "loadNextPage failure, code = ${response?.code}")
                    callback(PetLoadingState.FAILED, null)
                }
            }
        }
    }

    /**
     * Routes one socket message. Reward, share and nearby-house messages go out for any room, and
     * a liveFeed for the current block goes out unless the current user sent it. Everything else
     * must belong to the current room and is merged into its cached model on the UI thread.
     */
    override fun onNewMessage(rawMsg: BlockChatMessageItemData) {
        if (rawMsg.sockettype == "feedReturnCoin") {
            // These three are forwarded directly on the calling thread; the message is then still
            // checked by the rules below.
            subDataCallback?.invoke(PetRoomSubDataType.DATA_TYPE_FEED_RETURN_COIN, rawMsg)
        } else if (rawMsg.modalName == "live_room_equity_share") {
            subDataCallback?.invoke(PetRoomSubDataType.DATA_TYPE_INVITE_SHARE, rawMsg)
        } else if (rawMsg.modalName == "live_room_obtain_equity") {
            subDataCallback?.invoke(PetRoomSubDataType.DATA_TYPE_OBTAIN_INVITE_SHARE, rawMsg)
        }

        if (currentBlockId == rawMsg.feedId && rawMsg.sockettype == "liveFeed") {
            Logger.info("BlockDataMainService ---> onNewMessage ---> currentBlockId :$currentBlockId   rawMsg.sockettype ${rawMsg.sockettype}")
            // The user's own liveFeed messages are dropped.
            if (rawMsg.userId == userId) {
                return
            }
            subDataCallback?.invoke(PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE, rawMsg)
            return
        }
        if (rawMsg.sockettype == "nearCatHouseTip") {
            // 附近出现新猫屋的提示
            subDataCallback?.invoke(PetRoomSubDataType.NEAR_HAS_CAT_HOUSE_TIP_TYPE, rawMsg)
            return
        }
        var modelCacheKey = rawMsg.catHouseId
        // Type-6 rooms are cached under their local block id, so the house id is matched against
        // currentRoom and the cache key is switched. Other rooms must have currentBlockId equal to
        // the message's house id.
        if (this.currentBlockType == 6) {
            if (currentRoom?.catHouseId != rawMsg.catHouseId) {
                return
            }
            modelCacheKey = currentRoom?.localBlockId ?: ""
        } else if (currentBlockId != rawMsg.catHouseId) {
            Logger.debugWithTag(TAG, "onNewMessage id mismatch " +
                    "current =${rawMsg.message} $currentBlockId, catHouseId = ${rawMsg.catHouseId}," +
                    " $serviceType, ${this.subDataCallback}")
            return
        }
        runOnUIThread {
            val roomModel = dataLoaderManager.getCachedBlock(serviceKey, modelCacheKey)
            if (roomModel != null) {
                val room = roomModel.data
                if (room != null) {
                    val data = rawMsg
                    val list = room.messageList ?: arrayListOf()
                    // 处理视频流切换
                    if (data.sockettype == "streamswitch") {
                        val type = PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG
                        if (room.petMockVideoMessageData == null) {
                            room.petMockVideoMessageData = PetMockVideoMessageData()
                        }
                        room.petMockVideoMessageData?.apply {
                            url = data.url
                            catHouseId = data.catHouseId
                            index = data.index
                            urlType = data.urlType
                            triggerScene = data.triggerScene
                        }
                        // 更新房间地址
                        if (1 == room.streamIndex) {
                            room.streamLink = data.url ?: ""
                            room.streamLinkType = data.urlType
                        }
                        subDataCallback?.invoke(type, data)
                    } else {
                        // processMessage merges each wrapped message into the room's list and
                        // returns null for messages to skip.
                        val messageList = CatHouseChatManager.wrapMessage(data)
                        for (message in messageList) {
                            val model = CatHouseChatManager.processMessage(list, message, true) ?: continue
                            var type: PetRoomSubDataType? = null
                            // System messages are typed by sockettype, and unlisted sockettypes
                            // get no type and are skipped. Of these, only hitGiftMessage is added
                            // to the list. Plain chat is added too, while combined messages are
                            // only reported.
                            if (model.messageType != 1 && model.sockettype != "message") {
                                when (model.sockettype) {
                                    "onopen" -> {
                                        type = PetRoomSubDataType.USER_ONOPEN
                                        // 更新在线人数
                                        room.onlineMumberUpdateByTcp = model.onlineUser
                                    }
                                    "emptyPlatePrompt" -> {
                                        type = PetRoomSubDataType.USER_EMPTYPLATE
                                    }
                                    "outCatHouse" -> {
                                        type = PetRoomSubDataType.USER_OUTHOUSE
                                        room.onlineMumberUpdateByTcp = model.onlineUser
                                    }
                                    "liveFeed" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE
                                    }
                                    "subscribeCatHouseTip" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP
                                    }
                                    "businessMessage" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_DATA_BUSINESS_MESSAGE
                                    }
                                    "modal" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL
                                    }
                                    "giftMessage" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE
                                    }
                                    "repetitionFeedMessage" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE
                                    }
                                    "intimacyMessage" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE
                                    }
                                    "hitGiftMessage" -> {
                                        type = PetRoomSubDataType.USER_CHAT_DATA
                                        list.add(model)
                                    }
                                    "liveRoom" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE
                                    }
                                    "rewardCount" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_REWARD_COUNT_MESSAGE
                                        Logger.debugWithTag("chat", "tcp new message callback 2 ui = ${model.message}, nick name ${model.nickname}, isCombine = ${model.isCombineMessage} ,type = $type")
                                    }
                                    "trapLockResult" -> {
                                        type = PetRoomSubDataType.DATA_CHANGE_TRAP_LOCK_MESSAGE
                                    }
                                    "ecommercelLive" -> {
                                        type = PetRoomSubDataType.DATA_TYPE_ECLIVE_MESSAGE
                                    }
                                }
                            } else if (model.isCombineMessage) {
                                type = PetRoomSubDataType.USER_CHAT_DATA_COMBINE
                            } else {
                                // 普通聊天消息
                                type = PetRoomSubDataType.USER_CHAT_DATA
                                list.add(model)
                            }
                            if (type != PetRoomSubDataType.USER_CHAT_DATA) {
                                PetRoomSubDataType.USER_CHAT_DATA_COMBINE
                            }
                            if (type == null) {
                                continue
                            }
                            subDataCallback?.invoke(type, model)
                        }
                    }
                }
            }
        }
    }

    /**
     * Raises the cached subscribe count by one without a request and reports the new value. A
     * count of 41 becomes 42. A room without house detail reports 0, and an uncached room gets no
     * callback.
     */
    override fun queryRoomCount(houseID: String, callback: (Boolean, Int) -> Unit) {
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, houseID)
        if (roomModel == null || roomModel.data == null) {
            return
        }
        var count = 0
        roomModel.data?.catHouseDetail?.apply {
            subscribeCount++
            count = subscribeCount
        }
        runOnUIThread {
            callback(true, count)
        }
    }

    override fun requestStreamLink(houseID: String, fromSource: Int?, callback: (Boolean, PetStreamLinkV2Data?) -> Unit) {
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, houseID)
        if (roomModel == null) {
            return
        }
        val roomData = roomModel.data ?: return
        // Continues from the stored index, so each successful call moves on to the next link. With
        // streamIndex 2, index 2 is requested and 3 is stored.
        var streamLinkIndex = roomData.streamIndex
        scope.launch {
            val request = CatHouseStreamLinkRequestV2(roomData.catHouseId,
                streamLinkIndex, userId, fromSource ?: 1, roomData.angleOfView)
            val response = liveFeedService.fetchCatHouseStreamLinkV2(request).awaitHiResponse()
            val success = processResponse(response)
            if (success) {
                roomData.streamLink = response.data?.streamLink ?: ""
                roomData.streamLinkType = response.data?.streamLinkType
                roomData.streamIndex = streamLinkIndex + 1
            }
            // Posted on failure too, with the server data, which may be null.
            runOnUIThread {
                callback(success, response.data)
            }
        }
    }

    /**
     * Saves the mute choice, marks every cached cat house muted and sets its state to 4, so its
     * next entry posts cached data at once. It then tells the server and passes the raw response
     * on.
     */
    override fun updatePlaying(mute: Boolean, callback: (Any?) -> Unit) {
        SPHandle.getDefault(context).putBoolean2("pet_live_audio_mute_key", mute)
        val roomList = dataLoaderManager.getServiceCache(serviceKey)
        if (roomList != null) {
            for (entry in roomList.entries) {
                if (entry.value.blockType == 1) {
                    entry.value?.data?.catHouseDetail?.liteInfo?.isMuted = mute
                    entry.value.state = 4
                }
            }
        }
        scope.launch {
            val audioMuteRequest = CatHouseAudioMuteRequest().apply {
                this.mute = mute
            }
            val response = liveFeedService.setCatHouseAudioMute(audioMuteRequest).awaitHiResponse()
            processResponse(response)
            runOnUIThread {
                callback(response)
            }
        }
    }

    /**
     * Sends a subscribe request for a cached house and stores the result on its detail. The
     * callback gets the returned number as an Int, or the error code on failure. An uncached house
     * gets no request.
     */
    override fun queryRoomState(houseID: String, callback: (Any?) -> Unit) {
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, houseID)
        if (roomModel == null) {
            return
        }
        scope.launch {
            val request = CatHouseSubscribeRequest().apply {
                this.cathouseid = houseID
            }
            val response = liveFeedService.subscribeCatHouse(request).awaitHiResponse()
            if (processResponse(response)) {
                roomModel.data?.catHouseDetail?.apply {
                    // Subscribed only when the server returns 1 (an untyped number: read as Int).
                    isSubscribe = (response.data as? Number)?.toInt() == 1
                }
                runOnUIThread {
                    callback((response.data as? Number)?.toInt())
                }
            } else {
                runOnUIThread {
                    callback(response.code)
                }
            }
        }
    }

    /**
     * Closes stock food for a cached house and clears its stock flag. The callback is posted only
     * on success, and an uncached house gets nothing.
     */
    override fun cancelRoomTask(houseID: String, callback: (Any?) -> Unit) {
        val roomModel = dataLoaderManager.getCachedBlock(serviceKey, houseID)
        if (roomModel == null) {
            return
        }
        scope.launch {
            val request = PetCloseStockFoodRequest().apply {
                catHouseId = houseID
                userId = this@BlockDataMainService.userId
            }

            val response = liveFeedService.closePetStockFood(request).awaitHiResponse()
            if (processResponse(response)) {
                roomModel.data?.catHouseDetail?.liteInfo?.apply {
                    stockFoodsFlag = 0
                }
                runOnUIThread {
                    callback(response)
                }
            }
        }
    }

    /**
     * Resends a media message into the current block. A local file that exists is uploaded first,
     * and its url is replaced by the uploaded path with media type 2. Otherwise the request goes
     * out as it is.
     */
    override fun retrySendCatHouseMessage(request: CatHouseSendMessageRequest, callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit) {
        if (context == null || request.mediaInfo == null) {
            // Without a context or media info, failure is reported straight away on the calling
            // thread.
            callback(false, null)
            return
        }
        var fileLocal: File? = null
        val mediaInfo = request.mediaInfo!!
        if (!mediaInfo.url.isNullOrEmpty()) {
            fileLocal = File(mediaInfo.url)
        }
        request.catHouseId = currentBlockId
        request.userId = userId
        request.deviceId = deviceId
        if (fileLocal == null || !fileLocal.exists()) {
            doSendMessage(request, callback)
        } else {
            // 优先上传到OSS
            FileUploader.uploadFileWithSuffix(context!!, "livevideo", fileLocal.path, object : UploadStateListener {
                override fun uploadSuccess(path: String) {
                    // 更新为oss 链接
                    val info = request.mediaInfo
                    if (info != null) {
                        info.url = path
                        info.type = 2
                    }
                    doSendMessage(request, callback)
                }

                override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                }

                override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                }

                override fun uploadFailure(e: java.lang.Exception) {
                    runOnUIThread {
                        callback(false, null)
                    }
                }
            })
        }
    }

    /**
     * Sends a chat message. An existing image or voice file is uploaded first and its local path
     * replaced with the uploaded one, and a missing file sends the request as it is. The house id
     * is taken from the request.
     */
    override fun sendCatHouseMessage(request: CatHouseSendMessageRequest,
                                  callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit) {
        if (context == null) {
            callback(false, null)
            return
        }

        var fileLocal: File? = null
        var isImage = false
        if (!request.imgPath.isNullOrEmpty()) {
            fileLocal = File(request.imgPath)
            isImage = true
        }

        // When both paths are set, the voice file is the one uploaded.
        if (!request.voicePath.isNullOrEmpty()) {
            fileLocal = File(request.voicePath)
        }
        request.userId = userId
        request.deviceId = deviceId
        if (fileLocal == null || !fileLocal.exists()) {
            doSendMessage(request, callback)
        } else {
            // 优先上传到OSS
            FileUploader.uploadFileWithSuffix(context!!, "liveimg", fileLocal.path, object : UploadStateListener {
                override fun uploadSuccess(path: String) {
                    // 更新imgPath、voicePath 为oss 链接
                    if (isImage) {
                        request.imgPath = path
                        val info = request.mediaInfo
                        if (info != null) {
                            // For media type 1 the uploaded image becomes the media url; for any
                            // other type it becomes the cover.
                            if (info.type == 1) {
                                info.url = path
                            } else {
                                info.cover = path
                            }
                        }
                    } else {
                        request.voicePath = path
                    }
                    doSendMessage(request, callback)
                }

                override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                }

                override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                }

                override fun uploadFailure(e: java.lang.Exception) {
                    runOnUIThread {
                        callback(false, null)
                    }
                }
            })
        }
    }

    /**
     * Queued on BlockMessageSender under the request's house and type, and sent with a blocking
     * call. Success means the body is a HiResponse reporting success, and its data is passed on
     * when it is a PetCatHouseSendMessageResponse.
     */
    private fun doSendMessage(request: CatHouseSendMessageRequest,
                              callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit) {
        BlockMessageSender.instance.dispatch(request.catHouseId, request.type) {
            try {
                val response = liveFeedService.sendCatHouseMessage(request).execute()
                Logger.debugWithTag(TAG, "doSendMessage success = $currentBlockId, ${response.isSuccessful}")
                runOnUIThread {
                    val body = response.body() as? HiResponse<*>
                    callback(body?.isSuccess == true, body?.data as? PetCatHouseSendMessageResponse)
                }
            } catch (e: Exception) {
                // Any exception reports failure.
                runOnUIThread {
                    callback(false, null)
                }
            }
        }
    }

    /**
     * Sends the report on scope; the response is not examined.
     */
    override fun report(request: PetGeneralReportRequest, callback: (Boolean) -> Unit) {
        scope.launch {
            liveFeedService.reportPetGeneral(request).awaitHiResponse()
        }
    }

    /**
     * On an exception, no callback is made.
     */
    override fun requestAnchorGift(request: BlockAnchorGiftDataRequest, callback: (Boolean, LiveGiftTcpData?) -> Unit) {
        scope.launch {
            try {
                val response = liveFeedService.fetchBlockAnchorGiftData(request).awaitHiResponse()
                runOnUIThread {
                    callback(response.isSuccess, response.data)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Same pattern as requestAnchorGift: an exception means no callback.
     */
    override fun requestAnchorLiveDetail(
        request: BlockAnchorLiveDetailDataRequest,
        callback: (Boolean, BlockAnchorLiveDetailResponse?) -> Unit
    ) {
        scope.launch {
            try {
                val response = liveFeedService.fetchBlockAnchorLiveDetailData(request).awaitHiResponse()
                runOnUIThread {
                    callback(response.isSuccess, response.data)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends the flow report on scope; the response is not examined.
     */
    override fun reportFlow(request: PetGeneralFlowReportRequest, callback: (Boolean) -> Unit) {
        scope.launch {
            liveFeedService.reportPetGeneralFlow(request).awaitHiResponse()
        }
    }

    /**
     * @param leaveId 离开的房间ID
     * @param enterId 要进入的猫屋ID
     * @param blockType 离开的房间类型
     * @param checkSame 为true时 离开的房间与当前房间相同则不处理
     */
    override fun leaveBlock(leaveId: String?, enterId: String?, blockType: Int, checkSame: Boolean, id: String?) {
        Logger.debugWithTag("分享优化", "离开房间-enterHouseID-$leaveId--blockType:-$blockType--id:$id")
        if (leaveId.isNullOrEmpty()) {
            return
        }
        Logger.debugWithTag(TAG, "leaveBlock $leaveId, current = $currentBlockId, checksame = $checkSame")
        when (blockType) {
            2,
            3 -> {
                BlockMessageSender.instance.dispatch(id, 5) {
                    try {
                        val request = PetFlowPictureVideoEnterRequest().apply {
                            this.type = 5
                            this.businessId = id
                            this.streamType = blockType
                            this.userId = this@BlockDataMainService.userId
                            this.deviceId = this@BlockDataMainService.deviceId
                        }
                        Logger.debugWithTag("分享优化", "离开直播间参数：" + JSON.toJSONString(request))
                        val response = liveFeedService.enterPetFlowPictureVideo(request).execute()
                        Logger.debugWithTag(
                            TAG, "sendEnterCatHouseMessage " +
                                "leave block room success = $enterId, ${response.isSuccessful}"
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            1,
            6 -> {
                // loadRoomSubData has already moved currentBlockId to the new room, so this skips
                // a leave when the same house is entered again.
                if (checkSame && leaveId == currentBlockId) {
                    return
                }
                BlockMessageSender.instance.dispatch(leaveId, 5) {
                    Logger.debugWithTag(TAG, "leaveBlock finish, enter id = $enterId, current = $currentBlockId")
                }
            }
        }
    }

    /**
     * Needed before the feed is used: it starts the sender queue, stores the application context,
     * initialises chat and loads the user and device ids.
     */
    override fun startService(c: Context) {
        Logger.debugWithTag(TAG, "init data service = $c")
        BlockMessageSender.instance.start()
        val applicationContext = c.applicationContext
        context = applicationContext
        // Throws if the context has no application context.
        chatManager.init(applicationContext!!)
        loadRoomList(context!!)
        // A start after release() takes back the chat callback and login observer it detached
        // (once each: init added them for the first start).
        chatManager.removeCallback(this)
        chatManager.addCallback(this)
        accountService?.registerObserver(loginObserver)
    }

    /**
     * Handles two actions, sendMessage and userReport, and ignores any other. The params map is
     * turned into a request through a JSON round trip. Both run on GlobalScope, and the callback
     * is invoked there directly.
     */
    override fun routerInService(action: String?, params: Map<String, Any>?, callback: IPetRequestCallback?) {
        if (action != null) {
            if (action == "sendMessage") {
                GlobalScope.launch {
                    val request = JSON.parseObject(JSON.toJSONString(params), CatHouseSendMessageRequest::class.java)
                    request.userId = userId
                    request.deviceId = deviceId
                    val response = liveFeedService.sendCatHouseMessage(request).awaitHiResponse()
                    if (processResponse(response)) {
                        callback?.onSuccess(response.data, action)
                    } else {
                        callback?.onFailure(response.msg, action)
                    }
                }
            } else if (action == "userReport") {
                GlobalScope.launch {
                    val request = JSON.parseObject(JSON.toJSONString(params), PetGeneralReportRequest::class.java)
                    val response = liveFeedService.reportPetGeneral(request).awaitHiResponse()
                    if (response.isSuccess) {
                        callback?.onSuccess(response.isSuccess, action)
                    } else {
                        callback?.onFailure(response.msg, action)
                    }
                }
            }
        }
    }

    /**
     * The request runs on GlobalScope, so release() does not stop it. Its callback is posted
     * through runOnUIThread.
     */
    override fun sendLiveGiftMessage(petLiveGiftSendMsgRequest: PetLiveGiftSendMsgRequest, callback: ((Any?) -> Unit)?) {
        GlobalScope.launch {
            val response = liveFeedService.sendPetLiveGiftMessage(petLiveGiftSendMsgRequest).awaitHiResponse()
            runOnUIThread {
                callback?.invoke(response)
            }
        }
    }

    /**
     * Creates an open live on GlobalScope and posts success, message and data.
     */
    override fun createOpenLive(request: PetOpenLiveCreateRequest,
                                    callback: (Boolean, String?, PetOpenLiveCreateResponse?) -> Unit) {
        GlobalScope.launch {
            val response = liveFeedService.createPetOpenLive(request).awaitHiResponse()
            runOnUIThread {
                callback(response.isSuccess, response.msg, response.data)
            }
        }
    }

    /**
     * Enters a user live on GlobalScope and posts success, message and data.
     */
    override fun enterUserLive(request: PetUserLiveEnterRequest,
                               callback: (Boolean, String?, PetUserLiveData?) -> Unit) {
        GlobalScope.launch {
            val response = liveFeedService.enterPetUserLive(request).awaitHiResponse()
            runOnUIThread {
                callback(response.isSuccess, response.msg, response.data)
            }
        }
    }

    /**
     * Closes a user live on GlobalScope. An exception is posted as failure with no message or
     * data.
     */
    override fun closeUserLive(
        request: PetUserLiveCloseRequest,
        callback: (Boolean, String?, PetUserLiveCloseResponse?) -> Unit
    ) {
        GlobalScope.launch {
            try {
                val response = liveFeedService.closePetUserLive(request).awaitHiResponse()
                runOnUIThread {
                    callback(response.isSuccess, response.msg, response.data)
                }
            } catch (e: Exception) {
                runOnUIThread {
                    callback(false, null, null)
                }
            }
        }
    }

    private fun handleRoomData(roomData: BlockRoomData?) {
    }

    /**
     * Fixed name returned for this data service.
     */
    override fun getServiceName(): String {
        return "block service"
    }

}
