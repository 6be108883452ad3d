/*
 * Runs the live-room feeding flow as one shared object. It loads backend feed config, the user's
 * feed content and coin balance, and decides whether to feed at once or show an alert. Alerts for
 * feeding, stuck food, in-progress feeding, success, paying and sharing are shown in turn, and
 * their clicks come back through doAction. doAction sends feed requests, and each server result is
 * passed to showFeedResultAlert. The usual order is openFeedUrl, then startFeedFlow, then alert
 * actions. All of these read and write the same mutable fields on the singleton, such as
 * blockRoomData, curActivityRef, feedCount and alertStack. The object also records a clip for each
 * feed through the current PetMediaRecorder and shares rooms, images and videos to chats and
 * social feeds.
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CatHouseLiteInfo
import com.hello.pet.livefeed.dialog.PetVerificationDialogManager
import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.BlockShareFoodDataRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.response.NewConfigResponse
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.livefeed.repo.response.PetShareFoodHintResponse
import com.hello.pet.livefeed.repo.response.WaitSupportCatHouseResponse
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.PetFeedUbtUtils
import com.hello.pet.livefeed.utils.PetShareUbtUtils
import com.hello.pet.media.PetMediaModule
import com.hello.pet.media.model.PetRecordTimeConfig
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.media.tool.PetWaterMarkHelper
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.live.SupportSanHuaDialog
import com.hello.pet.support.alert.wukong.PetCommonDSLUrlAlert
import com.hello.pet.support.alert.wukong.PetFeedAlert
import com.hello.pet.support.alert.wukong.PetFeedErrorAlert
import com.hello.pet.support.alert.wukong.PetFeedKaLiangAlert
import com.hello.pet.support.alert.wukong.PetFeedShareAlert
import com.hello.pet.support.alert.wukong.PetFeedSuccAlert
import com.hello.pet.support.alert.wukong.PetFeedingAlert
import com.hello.pet.support.alert.wukong.PetH5ShareAlert
import com.hello.pet.support.alert.wukong.PetIMChatShareListAlert
import com.hello.pet.support.alert.wukong.PetTicketHotelPayAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.entity.HybridLoveCoinPayInfo
import com.hello.pet.support.scope.PetGlobalScope
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetFeedMangerService
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.share.WxShareUtil
import com.hello.pet.support.ubt.PetFeedCoreUbt
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.LoadingUtil
import com.hello.pet.support.utils.PagUtils
import com.hello.pet.support.utils.PetOssUtils
import com.hello.pet.support.utils.PetPayUtils
import com.hello.petplayer.ubt.PetUbtUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.utils.PetCircleUtils
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel
import io.rong.imkit.manager.ISendMessageListener
import io.rong.imkit.manager.SendImageManager
import io.rong.imkit.manager.SendMediaManager
import io.rong.imkit.picture.entity.LocalMedia
import io.rong.imkit.share.PetShareService
import io.rong.imkit.share.entity.PetVideoGetShareLinkResponse
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGImageView
import retrofit2.Call
import java.io.File
import java.lang.ref.WeakReference
import java.util.Stack
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Implements IPetAlertCallback so that every alert it creates can hand itself over with
 * onAlertClickCallback(this) and route clicks into doAction. As PetFeedMangerService it exposes
 * openFeedUrl, startLoveCoinPay and getServiceName to callers that look the service up by name.
 */
class PetFeedManager : IPetAlertCallback, PetFeedMangerService {

    companion object {
        /**
         * Tag used with Logger.debugWithTag and Log.d throughout the feed flow, so filtering logs
         * by it shows config, feed and record steps together.
         */
        const val LOG_TAG = "feed"

        // 投喂成功后置为 true
        var isFeedLocked = false

        /**
         * Created eagerly when the companion is loaded, and getInstance always returns this same
         * object. Every field below is therefore shared by all screens that use the feed flow, and
         * the fields keep their values between flows unless a method resets them.
         */
        private val instance: PetFeedManager = PetFeedManager()

        // 获取单例
        fun getInstance() = instance
    }

    /**
     * Invoked with true only from the status 4 branch of showFeedResultAlert, after the success
     * alert has been requested.
     */
    private var feedSuccessCallback: ((Boolean) -> Unit)? = null
    /**
     * Handed to each new PetFeedAlert as its callback. showFeedAlert also invokes it with true
     * right after the feed alert is pushed.
     */
    private var alertCallback: ((Boolean) -> Unit)? = null
    /**
     * Time of the last accepted startFeedFlow click, used for its one-second debounce. Ignored
     * clicks do not update it.
     */
    private var lastClickTime: Long = 0
    /**
     * Cover used for share thumbnails. Video shares overwrite it with
     * shareLinkResponse.coverImage. When it is null or empty at share time, it is replaced by a
     * fixed default image.
     */
    private var shareImageUrl: String? = null
    /**
     * When non-null, the share methods pass this bitmap straight to WxShareUtil instead of
     * downloading a resized cover first.
     */
    private var thumbBitmap: Bitmap? = null
    /**
     * Filled from config group "4", key config_freeze_feed_count. It is the quantity for freeze
     * feeds, with "5" used when it is null, and the per-feed count in the feeding alert when
     * feedType is 1.
     */
    private var freezeFeedCount: String? = null
    /**
     * Filled from config group "4", key config_freeze_feed. It is shown in the feed alert and the
     * success alert, and the success alert uses "0" while it is null.
     */
    private var freezeFeedMoney: String? = null
    /**
     * Context used for SPHandle reads and writes and for the cover upload. It is set by
     * openFeedUrl, and startFeedFlow sets it to the application context only while it is still
     * null. The status 4 cover upload dereferences it with !!.
     */
    private var anyDialogStartThisActivity: Context? = null
    /**
     * Set from the videoExists argument of each startFeedFlow call. It is one of the four
     * conditions checked by isFeedEnableVideoRecord.
     */
    private var videoSupport = false
    /**
     * True while continue-feed actions run and false for single feeds. While it is true,
     * isFeedEnableVideoRecord returns false, so continued feeds never ask the server to record.
     */
    private var populate_type = false

    // 连续投喂次数
    internal var feedCount: Int = 0
    /**
     * Backend config grouped by config type "1" to "4". It is cached after the first fetch that
     * returns data, so later initConfigData calls skip the network and only re-apply it.
     */
    private var configMap: HashMap<String, List<NewConfigResponse>>? = null
    private var waitSupportCall: Call<HiResponse<WaitSupportCatHouseResponse>>? = null
    private var isWaitSupportRequesting = false
    /**
     * True only when the last startFeedFlow room had catHouseDetail.supportFreezeDrying == 1. It
     * keeps its old value when a room has no detail. The success alert receives it as "1" or "0".
     */
    private var isSupportFreezeDrying = false
    /**
     * Recorder for the room currently shown. switchMediaRecorder replaces it, and every recording
     * call is skipped while it is null.
     */
    private var mediaRecorder: PetMediaRecorder? = null
    private var recordStartTime: Long = 0
    /**
     * Listener registered with BlockMessageMgr for each new clip in startRecord.
     */
    private var msgDataChanged: IMsgDataChange? = null
    /**
     * Watermarked first-frame cover of the clip being recorded. The status 4 branch uploads it and
     * then clears it, so each cover is uploaded at most once.
     */
    internal var recordCover: Bitmap? = null
    /**
     * Reset at the start of each startFeedFlow. It is set on status 4 results and on feed.result
     * status 3. shareFriendCircle sends its success-share tracking only while it is true.
     */
    private var isFeedSuccess = false

    // feed 钻石 弹框
    private var payCatAlert: PetTicketHotelPayAlert? = null
    /**
     * Chooses what happens after pay.success or pay.cardBuySuccess. When it is true, the feed
     * alert is rebuilt after one second. When it is false, the alerts are only dismissed.
     */
    private var isNormalPay: Boolean = false
    /**
     * Payment info for the current pay alert. While it is non-null, feed.share shares it through
     * shareLoveCoin instead of opening the room share alert. A normal pay call stores null here.
     */
    private var loveCoinPayInfo: HybridLoveCoinPayInfo? = null
    /**
     * Extra tracking pairs merged into feed tracking events. shareFriendCircle also writes a scene
     * key into this same map.
     */
    internal var extraTrace: HashMap<String, String>? = null
    private var feedAlert: PetFeedAlert? = null

    // 卡粮弹框
    private var feedKaLiangAlert: PetFeedKaLiangAlert? = null

    // dsl 去吃饭
    private var shareFoodAlert: PetCommonDSLUrlAlert? = null
    /**
     * One-shot flag set by the still.feed action. The next showFeedAlertInternal skips the
     * stuck-food alert once and clears the flag before showing the normal feed alert.
     */
    private var showCompatibleStuckAlert = false
    /**
     * Result map of the last success alert, kept so that shareFriendCircle can read its scene
     * value for tracking.
     */
    private var feedResultMap: Map<String, Any?>? = null
    /**
     * Set true by the user-driven feed, continue and share actions, and reset to false when a
     * success alert is built.
     */
    internal var isUserOperated = false
    /**
     * Share link data for video shares. The share methods use it only when isVideoShare is true
     * and this value is non-null.
     */
    private var shareLinkResponse: PetVideoGetShareLinkResponse? = null

    // share alert
    private var shareAlert: PetFeedShareAlert? = null

    // feeding alert
    private var feedingAlert: PetFeedingAlert? = null
    /**
     * Guards openFeedUrl against running again. Within this class it is set back to false only in
     * onDataLoaded, when both preload responses have arrived and no feed content was parsed.
     */
    private var isFeeding: Boolean = false
    /**
     * Counts finished preload responses for onDataLoaded, which fires its callback when the count
     * reaches 2. updateFeedPreloadData and openFeedUrl reset it to 0.
     */
    private var userFeedContentCount = 0
    private var userFeedContent: UserFeedContent? = null
    /**
     * Extra key-value pairs applied last to the feed alert map, so they override any key set from
     * the feed content.
     */
    internal var feedAlertExtraData: HashMap<String, Any>? = null
    /**
     * Latest coin info. Its general balance is copied into UserFeedContent.leftFeedMoney, with 0
     * used when it is null.
     */
    internal var userCoinInfo: UserCoinInfo? = null
    internal var blockRoomData: BlockRoomData? = null
    /**
     * Weak reference so that the process-wide singleton does not keep an Activity alive. Read it
     * through getActivity, which also drops destroyed activities.
     */
    private var curActivityRef: WeakReference<Activity>? = null
    /**
     * Job of the running pay-alert action. While it is active, showNewPayAlert returns at once,
     * which blocks repeated taps.
     */
    private var loveCoinPayJob: Job? = null
    /**
     * Created only when config group "1" has at least one entry. initConfigData runs its callback
     * only while this map exists.
     */
    private var feedConfig: HashMap<String, Any?>? = null
    private var recommendSource: String? = null
    private var recommendTagId: String? = null
    private var traceParams: HashMap<String, String>? = null
    /**
     * Nullable flag chosen by the setter. Every read compares it with == true, so a null value
     * acts like false.
     */
    private var isVideoShare: Boolean? = false
    private var groupShareSourceType: Int? = 1
    private var isFromVideo: Boolean? = false
    /**
     * Retrofit service shared by every request in this class.
     */
    internal val feedApi: PetLiveFeedService = PetLiveFeedNetClient.service
    /**
     * Source string from openFeedUrl, passed twice to the user-live share-panel tracking event.
     */
    private var source: String = ""
    /**
     * Coin cost of one feed, filled from config_feed. showFeedAlertInternal parses it with toInt,
     * which throws on non-numeric config. For example, a balance of 30 and a cost of "10" let the
     * direct-feed path run.
     */
    private var feedCoinCost: String = "10"
    /**
     * Quantity of a normal feed, filled from config_feed_count. It is parsed with toInt for the
     * request and for the feeding alert count.
     */
    private var feedGramCount: String = "10"
    /**
     * Share alert title, replaced by the value of the first group "1" config entry whenever config
     * is applied.
     */
    internal var shareTitle: String = "10"
    /**
     * Alerts in the order they were pushed. pushAlert adds to it on the main thread.
     * dismissCurrentAlerts and wukong.dismiss each pop only the top entry.
     */
    private val alertStack: Stack<IPetAlert> = Stack()
    /**
     * Single key used both in feedConfig and in SharedPreferences. showFeedShareAlert reads
     * feedConfig with the same literal text.
     */
    internal val shareFeedId = "configInvitedFeedFirst"
    /**
     * Server record id of the current feed. It is set only when that feed asked for recording.
     * onRecordFinish needs it to be non-empty to keep the clip's message, and feed.update fills it
     * only while it is empty.
     */
    internal var feedRecordId: String? = ""
    /**
     * Local UUID of the clip being recorded. The message is registered under it, and the cover
     * upload on success uses it.
     */
    private var currentRecordId = ""
    /**
     * Record id from the last server feed result, recording or not. The success alert shows it.
     */
    internal var recordName: String? = ""
    /**
     * Message type passed to BlockMessageMgr.updateMsgUploadResult. It is 1 when the request's
     * feedType is 0 and 10 otherwise. It is separate from the 0/1 feedType arguments passed to the
     * alerts.
     */
    internal var feedType = 1
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shortest clip length in milliseconds. openFeedUrl replaces it from PetMediaModule's record
     * time config when that config is present.
     */
    private var minFeedTime = 7000
    /**
     * Longest clip length in milliseconds, passed to requestRecord and used as the upper bound in
     * stopRecord.
     */
    private var maxFeedTime = 10000
    /**
     * Identifier for a run of continued feeds. A success alert that supports continuing creates a
     * new one when an activity is available. feed.do and feed.freeze clear it.
     */
    internal var repetitionId: String = ""
    // 已上报连投开始的连投标识
    internal var tracedFeedId: String = ""
    /**
     * Preference key for the continue-feed tip. feed.repetitionContext writes it, and the next
     * success alert reads it and then blanks it, so each tip is shown once.
     */
    private val continueFeedTipsKey = "continue_feed_tips"
    private var lastFeedMessage: String = ""

    // 分享来源：是否守护直播页、私聊分享来源码、主播信息
    private var guardLivePage = false
    private var chatSourceCode = 1
    private var anchorInfoMap: HashMap<String, String>? = null
    // set when a user live room is shared in small-window style
    var groupShareFlag = false

    fun setGuardLivePage(guardLivePage: Boolean) {
        this.guardLivePage = guardLivePage
    }

    fun setChatSourceCode(chatSourceCode: Int) {
        this.chatSourceCode = chatSourceCode
    }

    fun setAnchorInfoMap(anchorInfoMap: HashMap<String, String>?) {
        this.anchorInfoMap = anchorInfoMap
    }

    /**
     * Feed content parsed by the preload step. Many methods return early or use defaults while it
     * is null.
     */
    fun getUserFeedContent() = userFeedContent

    fun setUserFeedContent(userFeedContent: UserFeedContent?) {
        this.userFeedContent = userFeedContent
    }

    fun setRecommendSource(recommendSource: String?) {
        this.recommendSource = recommendSource
    }

    fun getRecommendSource() = recommendSource

    fun setRecommendTagId(recommendTagId: String?) {
        this.recommendTagId = recommendTagId
    }

    fun getRecommendTagId() = recommendTagId

    fun setTraceParams(traceParams: HashMap<String, String>?) {
        this.traceParams = traceParams
    }

    fun getTraceParams() = traceParams

    fun setShareTitle(shareTitle: String) {
        this.shareTitle = shareTitle
    }

    fun getShareTitle(): String {
        return shareTitle
    }

    fun setExtraTrace(extraTrace: HashMap<String, String>?) {
        this.extraTrace = extraTrace
    }

    fun getExtraTrace() = extraTrace

    /**
     * Service entry that prepares a feed session. While isFeeding is true the call is ignored.
     * Otherwise it stores the context and source, resets the preload counter and starts loading
     * config.
     */
    override fun openFeedUrl(mContext: Context, s: String) {
        if (isFeeding) {
            return
        }
        anyDialogStartThisActivity = mContext
        isFeeding = true
        userFeedContentCount = 0
        source = s ?: ""
        // The config load runs in a coroutine, so the record-time values below are applied before
        // the backend config arrives.
        initConfigData(null)
        val config: PetRecordTimeConfig? = PetMediaModule.INSTANCE.recordTimeConfig
        // Without a record time config the defaults stay in place: 7000 ms minimum and 10000 ms
        // maximum.
        if (config != null) {
            minFeedTime = config.feedMini
            maxFeedTime = config.feedMax
        }
        Log.d("live", "record feed min time = $minFeedTime, max time = $maxFeedTime")
    }

    /**
     * Stops the previous recorder without keeping its clip, stopRecord(false, 0), before replacing
     * it. This keeps two recorders from running at once. blockRoomId is only logged.
     */
    fun switchMediaRecorder(recorder: PetMediaRecorder?, blockRoomId: String?) {
        Log.d("live", "switch media recorder = $recorder, cat house id = $blockRoomId")
        val oldRecorder = mediaRecorder
        if (oldRecorder != null && oldRecorder.isRecording) {
            oldRecorder.stopRecord(false, 0)
        }
        mediaRecorder = recorder
    }

    fun setMsgDataChangeCallback(callback: IMsgDataChange) {
        msgDataChanged = callback
    }

    /**
     * Starts a new clip under a fresh local UUID and clears the previous cover. The message is
     * registered with BlockMessageMgr before recording starts, so the finish callback has an entry
     * to update or remove. Recording is requested for at most maxFeedTime.
     */
    fun startRecord() {
        Log.d(LOG_TAG, "startRecord = $feedRecordId")
        val newRecordId = UUID.randomUUID().toString()
        currentRecordId = newRecordId
        recordCover = null
        mediaRecorder?.setRecordId(newRecordId, 2)
        BlockMessageMgr.getInstance().addSendMsg(currentRecordId, msgDataChanged)
        mediaRecorder?.requestRecord(maxFeedTime, true, object : IPetRecordCallback {
            override fun onCoverImage(recordId: String?, bitmap: Bitmap?) {
                Log.d("live", "requestMediaRecord, onCoverImage = $bitmap")
                // The watermark is applied asynchronously, and recordCover is filled only when it
                // completes. If a status 4 result comes first, no cover is uploaded for that feed.
                PetWaterMarkHelper.getInstance().try2AppendWaterMarker(bitmap) { convertBitmap ->
                    recordCover = convertBitmap
                }
            }

            override fun onRecordFinish(recordId: String?, url: String?, duration: Int, maxTime: Int) {
                Log.d(
                    "live", "requestMediaRecord, onRecordFinish = $url, duration = $duration, total = $maxTime"
                )
                // A clip is kept only when the recorder returned a URL and the server has set a
                // record id for this feed. The message is then re-keyed from the local id to the
                // server id and given the upload result. In any other case the message is removed,
                // for example when the feed never asked for recording.
                if (!url.isNullOrEmpty() && !feedRecordId.isNullOrEmpty()) {
                    BlockMessageMgr.getInstance().updateMsgUuid(recordId, feedRecordId)
                    BlockMessageMgr.getInstance().updateMsgUploadResult(feedType, recordId, url)
                    return
                }
                BlockMessageMgr.getInstance().removeMsgData(recordId)
            }
        })
        recordStartTime = System.currentTimeMillis()
    }

    /**
     * Ends the clip according to how long it has run. Example with a 7000 ms minimum: after 4000
     * ms it calls stopRecord(true, 3000), so the clip is padded to the minimum. Between the
     * minimum and maxFeedTime it stops now. At or beyond maxFeedTime no stop call is made.
     */
    fun stopRecord() {
        Log.d(LOG_TAG, "stopRecord = $feedRecordId")
        val time: Int = mediaRecorder?.recordTime ?: 0
        val minTime = minFeedTime
        if (time <= minTime) {
            // 不足最短时长时补足剩余时长
            val delay = minTime - time
            mediaRecorder?.stopRecord(true, delay)
        } else if (time < maxFeedTime) {
            mediaRecorder?.stopRecord(true, 0)
        }
    }

    /**
     * 获取配置
     */
    private fun initConfigData(callback: (() -> Unit)?) {
        // Runs on GlobalScope, off the main thread. With cached config it only re-applies the
        // values. Otherwise it fetches config types 1 to 4, caches them and applies them, and a
        // missing body or failed response shows the failure toast.
        GlobalScope.launch {
            if (configMap != null) {
                Logger.debugWithTag(LOG_TAG, "feed--> init have getBackendConfig")
                refreshFeedData()
            } else {
                val requestR = NewBackendConfigRequest()
                // Asks for all four groups in one request; refreshFeedData reads groups "1", "3"
                // and "4".
                requestR.configType = arrayOf("1", "2", "3", "4")
                Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig configType=${requestR.configType}")
                val response = feedApi.fetchNewBackendConfig(requestR).awaitHiResponse()
                Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig")
                if (response.isSuccess) {
                    Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig isSuccess")
                    val config = response.data
                    if (config == null) {
                        Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig no data")
                        goFeedFailed(null)
                        // Returning here skips the callback check below, so a response without
                        // data never invokes the callback.
                        return@launch
                    } else {
                        Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig have data=$config")
                        configMap = config
                        refreshFeedData()
                    }
                } else {
                    Logger.debugWithTag(LOG_TAG, "feed--> init getBackendConfig faile")
                    goFeedFailed(response.msg)
                }
            }
            // The callback runs only once feedConfig exists, that is, once group "1" has had at
            // least one entry in this or an earlier load. A failed fetch can still reach this
            // check and invoke the callback when an earlier load created the map.
            if (feedConfig != null) {
                callback?.invoke()
            }
        }
    }

    /**
     * Applies the cached config. From group "1" only the first entry is used: share title, invite
     * value and a stored copy. Group "3" keys set coin cost and gram count, and group "4" keys set
     * the freeze values. Unknown keys are ignored, and missing groups leave the old values.
     */
    private fun refreshFeedData() {
        val map = configMap ?: return
        map["1"]?.forEachIndexed { index, value ->
            if (index == 0) {
                if (feedConfig == null) {
                    feedConfig = hashMapOf()
                }
                Logger.debugWithTag(LOG_TAG, "${value.configValue}")
                setShareTitle(value.configValue.toString())
                feedConfig?.put(shareFeedId, value.configValue)
                anyDialogStartThisActivity?.let {
                    // The invite value is persisted so that shareLoveCoin can read it later
                    // without config in memory. That read defaults to "10".
                    SPHandle.getDefault(it).putString2(shareFeedId, value.configValue.toString())
                }
            }
        }
        map["3"]?.forEachIndexed { _, config ->
            if (config.configKey == "config_feed") {
                Logger.debugWithTag(LOG_TAG, "feed--> init thirdConfig 爱心币数量 config_feed=${config.configValue}")
                feedCoinCost = config.configValue.toString()
            } else if (config.configKey == "config_feed_count") {
                Logger.debugWithTag(LOG_TAG, "feed--> init thirdConfig 投喂克数 configFeedCount=${config.configValue}")
                feedGramCount = config.configValue.toString()
            }
        }
        map["4"]?.forEachIndexed { _, config ->
            if (config.configKey == "config_freeze_feed_count") {
                freezeFeedCount = config.configValue.toString()
            } else if (config.configKey == "config_freeze_feed") {
                freezeFeedMoney = config.configValue.toString()
            }
        }
    }

    fun setFeedSuccessCallback(callback: (Boolean) -> Unit) {
        feedSuccessCallback = callback
    }

    fun setAlertCallback(callback: ((Boolean) -> Unit)?) {
        this.alertCallback = callback
    }

    /**
     * 启动投喂流程
     */
    fun startFeedFlow(activity: Activity?, data: BlockRoomData?, videoExists: Boolean = false) {
        // Cleared before the null checks, so even a call that is rejected resets the success flag
        // used by friend-circle sharing.
        isFeedSuccess = false
        if (activity == null || data == null) return
        // The application context is used only when openFeedUrl has not already stored a context.
        if (anyDialogStartThisActivity == null) {
            anyDialogStartThisActivity = activity.applicationContext
        }
        videoSupport = videoExists
        // One-second debounce. If the last accepted click was at 4200 ms and this one is at 5000
        // ms, the 800 ms gap is at most 1000, so the call returns. A rejected click also leaves
        // blockRoomData and the activity reference as they were.
        val nowTimeStamp = System.currentTimeMillis()
        // 1 秒内重复点击忽略
        if (nowTimeStamp - lastClickTime <= 1000L) {
            return
        }
        lastClickTime = nowTimeStamp
        blockRoomData = data
        val catHouseDetail: CatHouseDetail? = data.catHouseDetail
        if (catHouseDetail != null) {
            // The freeze flag is updated only when the room has detail, so a room without detail
            // keeps the previous room's value.
            isSupportFreezeDrying = catHouseDetail.supportFreezeDrying == 1
        }
        curActivityRef = WeakReference(activity)
        // The activity reference is stored before this call because the alert path reads it later,
        // after the network responses.
        updateFeedDataAndShowFeedAlert()
    }

    /**
     * Refreshes content and balance first. Only if feed content was parsed does it copy the coin
     * balance into the content and decide between a direct feed and an alert.
     */
    private fun updateFeedDataAndShowFeedAlert() {
        updateFeedPreloadData(callback = {
            getUserFeedContent()?.let { content ->
                content.leftFeedMoney = userCoinInfo?.general ?: 0
                showFeedAlertInternal()
            }
        })
    }

    /**
     * Returns null when no reference was stored, the activity was collected, or it is destroyed.
     * It does not check isFinishing, so the alert methods check that themselves.
     */
    internal fun getActivity(): Activity? {
        return curActivityRef?.get()?.takeIf {
            !it.isDestroyed
        }
    }

    /**
     * Shows the verification dialog when a feed response asks for it. On any result it resends the
     * same request: through verifyContinueFeed when isFreezeRetry is true, otherwise through
     * feedCatFoodOf. The result string is not inspected. Without a live activity nothing is shown
     * and the feed stops there.
     */
    internal fun verifyCodeCheck(
        result: FeedResult,
        feedRequest: UserFeedCatFoodRequest,
        feedType: Int,
        errorMsg: String?,
        isFreezeRetry: Boolean,
        retryPoint: String? = "",
        freezeDryingCode: String? = ""
    ) {
        if (getActivity() != null) {
            val activity = getActivity()!!
            PetVerificationDialogManager(activity).show2(object : PetVerificationDialogManager.OnActionListener {
                override fun onResult(result: String) {
                    if (isFreezeRetry) {
                        verifyContinueFeed(feedRequest, feedType)
                    } else {
                        feedCatFoodOf(feedRequest, feedType)
                    }
                }
            })
        }
    }

    /**
     * Builds a feed request from the arguments and sends it through feedCatFoodOf. A null
     * catHouseId becomes an empty id and a null blockCode becomes "0". The feedCount argument is
     * the quantity for this request and hides the field of the same name.
     */
    private fun goFeed(
        catHouseId: String?,
        feedCount: Int,
        blockCode: String?,
        feedType: Int,
        cardType: Int = 0,
        isCityFeed: Int = 0,
        dslAdSource: String? = null,
        recTraceId: String? = null,
        extraInfo: String? = null
    ) {
        PetUbtUtils.setStartTime(System.currentTimeMillis())
        PetUbtUtils.event("开始调用投喂接口-")
        GlobalScope.launch {
            val request = UserFeedCatFoodRequest()
            request.id = catHouseId ?: ""
            request.feedQuantity = feedCount
            request.blockCode = blockCode ?: "0"
            request.feedType = feedType
            request.cardType = cardType
            request.streamType = isCityFeed
            request.adSource = dslAdSource
            request.extra_info = extraInfo
            request.recTraceId = recTraceId
            feedCatFoodOf(request, feedType)
        }
    }

    /**
     * Sends one feed request in a coroutine and routes the response. A verify flag leads to the
     * verification dialog. Otherwise the result goes to showFeedResultAlert with the current room.
     * Failures record tracking, and code 4002 opens the pay alert. A null request is ignored.
     */
    internal fun feedCatFoodOf(
        request: UserFeedCatFoodRequest?,
        feedType: Int
    ) {
        if (request == null) {
            return
        }
        try {
            PetUbtUtils.setStartTime(System.currentTimeMillis())
            PetUbtUtils.event("开始调用投喂接口-")
            GlobalScope.launch {
                getUserFeedContent()?.let {
                    // The recording flag is recomputed just before sending, so it reflects the
                    // recorder state at that moment rather than when the request was built.
                    request.recordVideoFlag = isFeedEnableVideoRecord(it.recordVideoFlag == true)
                }
                // Maps the request's feedType 0 to message type 1 and every other value to 10, for
                // the later clip upload.
                if (request.feedType == 0) {
                    this@PetFeedManager.feedType = 1
                } else {
                    this@PetFeedManager.feedType = 10
                }
                val response = feedApi.feedUserCatFood(request).awaitHiResponse()

                Logger.debugWithTag(LOG_TAG, "goFeedCatFood = ${response.isSuccess}, data = ${response.data}")

                PetUbtUtils.event("")

                if (processResponse(response)) {
                    response.data?.let { feedResult ->
                        if (feedResult.verifyFlag) {
                            verifyCodeCheck(
                                feedResult,
                                request,
                                feedType,
                                response.msg,
                                false
                            )
                        } else {
                            // Set on every result that needs no verification. Once true,
                            // showFeedAlertInternal no longer takes its direct-feed path, and
                            // nothing in this class sets it back to false.
                            isFeedLocked = true
                            // 是否开启视频录制
                            if (request.recordVideoFlag) {
                                // The server id is stored only for recorded feeds, which is what
                                // lets onRecordFinish keep the clip message.
                                feedRecordId = feedResult.recordId
                            }
                            recordName = feedResult.recordId
                            showFeedResultAlert(
                                feedResult.status,
                                "",
                                feedResult.recordId,
                                feedType,
                                blockRoomData,
                                response.msg
                            )
                            // Only status 4 records the feedAfter success event here. Other
                            // statuses are tracked inside showFeedResultAlert.
                            if (feedResult.status == 4) {
                                PetFeedCoreUbt.feedAfter(0, response.msg, feedResult.status.toString())
                            }
                        }
                    }
                } else {
                    PetFeedCoreUbt.feedAfter(response.code, response.msg)
                    // Code 4002 closes the visible alerts and opens the pay alert with isNormalPay
                    // true. After payment the feed alert is rebuilt from fresh data.
                    if (response.code == 4002) {
                        dismissCurrentAlerts()
                        showNewPayAlert(getActivity(), true)
                    } else {
                        goFeedFailed(response.msg)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Chooses between feeding at once and showing an alert. A room whose liteInfo has
     * feedCatHouseNumber 0, a balance that covers feedCoinCost and an unlocked flag lead straight
     * to goFeed with the normal quantity. Example: balance 30, cost "10", not locked, so a feed
     * request is sent and no alert is shown.
     */
    private fun showFeedAlertInternal() {
        val content = getUserFeedContent() ?: return
        val roomData = blockRoomData ?: return
        val liteInfo: CatHouseLiteInfo? = roomData.catHouseDetail?.liteInfo
        if (liteInfo != null && liteInfo.feedCatHouseNumber == 0
            && content.leftFeedMoney >= feedCoinCost.toInt()
            && !isFeedLocked
        ) {
            // The computed 1 or 0 is sent as the request's streamType.
            val isCity = if (blockRoomData?.streamLinkType != null && blockRoomData?.streamLinkType == 2
                || blockRoomData?.streamLink?.endsWith("") == true
            ) 1 else 0
            val gramCount = feedGramCount
            val blockRoomId = roomData.catHouseId
            // The parsed gram count is passed as the feed quantity. toInt throws if the config
            // value is not numeric.
            val adSourceParam = gramCount.toInt()
            val blockCode = roomData.blockCode
            val dslFeedAdsource = PetRecTraceManager.dslFeedAdsource
            val recTraceManager =
                PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            // An empty trace id is sent when no trace manager exists for the ad source.
            val recTraceId = recTraceManager?.getTraceId() ?: ""
            goFeed(
                blockRoomId,
                adSourceParam,
                blockCode,
                0,
                0,
                isCity,
                dslFeedAdsource,
                recTraceId,
                roomData.extra_info
            )
            return
        }
        // alertData is the same map as extraMap under another type, so every key written through
        // alertData reaches the alert built from extraMap.
        val extraMap = content.toHashMap()
        val alertData = extraMap as MutableMap<String, Any?>
        alertData["feedMoney"] = feedGramCount
        alertData["feedFreezeDiredMoney"] = freezeFeedMoney
        alertData["supportFeedFreezeDired"] = roomData.catHouseDetail?.supportFreezeDrying
        alertData[""] = roomData.catHouseId
        // freeCount is added only when the card reports more than zero free feeds.
        if ((content.card?.freeCount ?: 0) > 0) {
            alertData["freeCount"] = content.card?.freeCount ?: ""
        }
        // Applied after the fixed keys, so these extra values win on any key collision.
        feedAlertExtraData?.let {
            extraMap.putAll(it)
        }
        // Decides whether the stuck-food alert comes first. In rooms without freeze drying,
        // content with a cat-food stuck icon but no freeze stuck icon shows the stuck alert,
        // unless still.feed asked to skip it once. Otherwise a non-zero stuckStatus shows it under
        // the same exception.
        if (roomData.catHouseDetail?.supportFreezeDrying == 0) {
            if (null == content.stuckFoodInfo?.stuckFreezeIcon
                && null != content.stuckFoodInfo?.stuckCatFoodIcon
            ) {
                // The flag is cleared as it is used, so only the next call after still.feed skips
                // the stuck alert.
                if (showCompatibleStuckAlert) {
                    showCompatibleStuckAlert = false
                    showFeedAlert(extraMap)
                    return
                }
                // 展示卡粮提示框
                showStuckAlert(content, extraMap)
                return
            }
        }
        if (content.stuckFoodStatusDto?.stuckStatus != null) {
            // stuckStatus 为 0 表示没有卡粮
            val notStuck = content.stuckFoodStatusDto?.stuckStatus == 0
            if (!notStuck && !showCompatibleStuckAlert) {
                showStuckAlert(content, extraMap)
                return
            }
        }
        // Cleared on this path as well, so a flag left from an earlier flow cannot skip a later
        // stuck alert.
        showCompatibleStuckAlert = false
        showFeedAlert(extraMap)
    }

    /**
     * Builds the stuck-food alert from the content, using defaults for missing parts: stuckStatus
     * 1, status 0, empty strings and an empty list. The full feed alert map is nested under
     * feedContent. A previous stuck alert that is still showing is dismissed first. Nothing is
     * shown unless the activity is alive and not finishing.
     */
    private fun showStuckAlert(
        userFeedContent: UserFeedContent,
        newCatHouseData: HashMap<String, Any>
    ) {
        val alertStuckContent = HashMap<String, Any?>()
        alertStuckContent["stuckStatus"] = userFeedContent.stuckFoodStatusDto?.stuckStatus ?: 1
        alertStuckContent["status"] = userFeedContent.handleStuckDto?.status ?: 0
        alertStuckContent["handleName"] = userFeedContent.handleStuckDto?.handleName ?: ""
        alertStuckContent["headSculpture"] = userFeedContent.handleStuckDto?.headSculpture ?: ""
        alertStuckContent["stuckFoodContent"] =
            userFeedContent.stuckFoodStatusDto?.stuckFoodContent ?: ArrayList<String>()
        alertStuckContent[""] = blockRoomData?.catHouseId ?: ""
        alertStuckContent["feedContent"] = newCatHouseData
        try {
            val activity = getActivity()
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                if (feedKaLiangAlert?.isShowing() == true) {
                    feedKaLiangAlert?.dismiss()
                }
                val alert = PetFeedKaLiangAlert(
                    activity,
                    HashMap(alertStuckContent.filterValues { it != null }) as HashMap<String, Any>,
                    sourceUrl = userFeedContent.sourceUrl?.feedAlertStuckUrl
                )
                feedKaLiangAlert = alert
                alert.onAlertClickCallback(this)
                feedKaLiangAlert?.let {
                    pushAlert(it)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces any feed alert already showing with a new one built from the map and the content's
     * alert URL. After pushing it, it invokes alertCallback with true and sets
     * PetFeedStatusManager's status to -1. Exceptions while building are only logged.
     */
    private fun showFeedAlert(map: HashMap<String, Any>) {
        try {
            val activity = getActivity()
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                if (feedAlert?.isShowing() == true) {
                    feedAlert?.dismiss()
                }
                val feedAlertUrl = getUserFeedContent()?.sourceUrl?.feedAlertUrl
                val alert = PetFeedAlert(activity, map, sourceUrl = feedAlertUrl)
                feedAlert = alert
                alert.callback = alertCallback
                feedAlert?.onAlertClickCallback(this)
                feedAlert?.let {
                    pushAlert(it)
                }
                alertCallback?.invoke(true)
                PetFeedStatusManager.getInstance().status = -1
            }
        } catch (e: Exception) {
            Logger.debug("showFeedAlert Exception: ${e.message}")
        }
    }

    /**
     * Stores the activity and room, then sends a normal feed request at once, with the config
     * quantity, feedType 0 and no alert. It returns without doing anything when the room is null
     * or the activity is null, destroyed or finishing.
     */
    fun setActivityRef(activityRef: Activity?, currentBlockData: BlockRoomData?) {
        if (currentBlockData == null) {
            return
        }
        if (activityRef == null || activityRef.isDestroyed || activityRef.isFinishing) {
            return
        }
        this.curActivityRef = WeakReference(activityRef)
        blockRoomData = currentBlockData
        val blockRoomId = blockRoomData?.catHouseId ?: ""
        val gramCount = feedGramCount
        val blockRoomType = blockRoomData?.blockCode ?: ""
        val isCityFeed = if (blockRoomData?.streamLinkType != null && blockRoomData?.streamLinkType == 2
            || blockRoomData?.streamLink?.endsWith("") == true
        ) 1 else 0
        val adSource = gramCount.toInt()
        val dslFeedAdsource = PetRecTraceManager.dslFeedAdsource
        val recTraceManager =
            PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
        val recTraceId = recTraceManager?.getTraceId() ?: ""
        goFeed(
            blockRoomId,
            adSource,
            blockRoomType,
            0,
            0,
            isCityFeed,
            dslFeedAdsource,
            recTraceId,
            blockRoomData?.extra_info
        )
    }

    /**
     * Posts the toast to the main thread through PetGlobalScope. When no live activity is
     * available the message is dropped.
     */
    internal fun showToast(message: String) {
        val activity = getActivity()
        if (activity != null) {
            PetGlobalScope.launch(Dispatchers.Main) {
                HMUIToast.toast(activity, message)
            }
        }
    }

    /**
     * Allows recording only when the server flag is set, the room supports video, the recorder is
     * not already recording and no continue feed is running. Example: a single feed in a video
     * room with an idle recorder gives true, while the same feed after feed.continue gives false.
     */
    internal fun isFeedEnableVideoRecord(videoFlag: Boolean): Boolean {
        val isRecording = mediaRecorder?.isRecording ?: false
        Log.d(
            "live",
            "isFeedEnableVideoRecord recordVideoFlag = $videoFlag isOpenRecordByCatHouse = $videoSupport, isRecording = $isRecording"
        )
        return videoFlag && videoSupport && !isRecording && !populate_type
    }

    /**
     * Dispatches on the feed status. -1 shows the generic failure and records it. 2 and 3 build
     * the in-progress feeding alert. 4 uploads the clip cover, shows the success alert and
     * notifies the success callback. Any other status shows errorMsg and records a failure.
     */
    internal fun showFeedResultAlert(
        status: Int,
        feedFullMessage: String?,
        recordId: String?,
        feedType: Int,
        data: BlockRoomData?,
        errorMsg: String?,
        repetitionContext: String? = "",
        repetitionFlag: Boolean? = false,
        feedResult: Map<String, Any?>? = null
    ) {
        if (status == -1) {
            goFeedFailed(null)
            PetFeedCoreUbt.feedAfter(-1, "feed fail", status.toString())
        } else if (status == 2 || status == 3) {
            // 投喂中
            val alertData = PetFeedingAlert.FeedingAlertData()
            // feedType in this method is the 0/1 food type argument, not the 1/10 message type
            // field.
            alertData.status = status
            alertData.recordId = recordId ?: ""
            alertData.feedType = feedType
            val content = getUserFeedContent()
            // openRecode is set from the recording conditions at the moment the alert is built,
            // not from what the request asked for.
            if (content != null && isFeedEnableVideoRecord(content.recordVideoFlag == true)) {
                alertData.openRecode = 1
            }
            // The per-feed amount is the freeze count for food type 1, with 0 when it is unset,
            // and the gram count otherwise. Either value is parsed with toInt.
            if (feedType == 1) {
                val count = freezeFeedCount
                alertData.feedCount = if (count == null) 0 else count.toInt()
            } else {
                alertData.feedCount = feedGramCount.toInt()
            }
            // A continued run multiplies the amount. With feedGramCount "10" and feedCount 3, the
            // alert shows 30 and times "3". With feedCount 0 the amount stays 10 and times is "1".
            if (feedCount != 0) {
                alertData.feedCount = alertData.feedCount * feedCount
                alertData.times = feedCount.toString()
            } else {
                alertData.times = "1"
            }
            alertData.timestamp = System.currentTimeMillis().toString()
            if (data != null) {
                alertData.catHouseId = data.catHouseId ?: ""
                alertData.catHouseName = data.catHouseName ?: ""
                alertData.blockCode = data.blockCode ?: ""
            }
            alertData.repetitionId = repetitionId
            alertData.recInfo = blockRoomData?.rec_info
            // Turns video share mode off, so shares started from the feeding alert use the room's
            // share data.
            setVideoShare(false)
            showFeedingAlert(alertData)
        } else if (status == 4) {
            // 投喂成功
            if (recordCover != null) {
                BlockMessageMgr.getInstance().updateMsgCoverUrlWithUpload(
                    anyDialogStartThisActivity!!,
                    currentRecordId,
                    recordCover!!
                )
                recordCover = null
            }
            isFeedSuccess = true
            showFeedSuccessAlert(feedType, feedFullMessage, repetitionContext, repetitionFlag, feedResult)
            feedSuccessCallback?.invoke(true)
        } else {
            goFeedFailed(errorMsg)
            PetFeedCoreUbt.feedAfter(-1, "feed fail", status.toString())
        }
    }

    /**
     * Shows the given message as a toast, or a fixed fallback toast when the message is null or
     * empty. Like every toast here, it needs a live activity.
     */
    internal fun goFeedFailed(errorMsg: String?) {
        if (!errorMsg.isNullOrEmpty()) {
            showToast(errorMsg)
        } else {
            showToast("")
        }
    }

    /**
     * Service entry for paying with love coins. isNormalPay is false, so a later pay success only
     * dismisses the alerts.
     */
    override fun startLoveCoinPay(
        activity: Activity,
        loveCoinPayInfo: HybridLoveCoinPayInfo
    ) {
        showNewPayAlert(activity, false, loveCoinPayInfo)
    }

    /**
     * The recharge click is tracked before the activity check, so it is counted even when the call
     * is dropped. The call is also dropped while an earlier pay job is active. Otherwise it stores
     * the pay mode and info and runs ShowNewPayAlertAction on GlobalScope with this manager.
     */
    fun showNewPayAlert(
        activity: Activity?,
        isNormalPay: Boolean = false,
        loveCoinPayInfo: HybridLoveCoinPayInfo? = null
    ) {
        PetRechargeCoreUbt.rechargeStarClickUbt()
        if (activity == null || activity.isDestroyed || activity.isFinishing) return

        // 防止重复点击
        if (loveCoinPayJob?.isActive == true) return
        // Overwritten on every accepted call. A normal pay stores null, which sends feed.share
        // back to the room share path.
        this.loveCoinPayInfo = loveCoinPayInfo
        this.isNormalPay = isNormalPay

        curActivityRef = WeakReference(activity)
        loveCoinPayJob = GlobalScope.launch {
            ShowNewPayAlertAction(this@PetFeedManager)(this)
        }
    }

    // 显示加载动画（确保在主线程调用）
    private fun showLoading() {
        GlobalScope.launch(Dispatchers.Main) {
            getActivity()?.let { activity ->
                LoadingUtil.showLoading(activity)
            }
        }
    }

    // 隐藏加载动画（确保在主线程调用）
    private fun hideLoading() {
        GlobalScope.launch(Dispatchers.Main) {
            getActivity()?.let { activity ->
                LoadingUtil.dismissLoading(activity)
            }
        }
    }

    /**
     * Hides the loading view, then shows the pay alert unless one is already showing. Null values
     * are dropped from the content. The wrapped callback notifies a recharge with 1 on
     * wukong.dismiss and forwards every action to this manager's doAction.
     */
    internal fun showPayAlert(contentMap: HashMap<String, Any?>, dslUrl: String?) {
        hideLoading()
        val activity = getActivity() ?: return
        if (payCatAlert?.isShowing() == true) return

        val alert = PetTicketHotelPayAlert(activity, HashMap(contentMap.filterValues { it != null }) as HashMap<String, Any>, dslUrl = dslUrl ?: "")
        payCatAlert = alert
        alert.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                if (action == "wukong.dismiss") {
                    Logger.debugWithTag("", "")
                    PetLiveTabServiceInstance.notifyRecharge(1, "")
                }
                this@PetFeedManager.doAction(action, data)
                // The wrapper always returns false, whatever the forwarded doAction returned.
                return false
            }
        })
        payCatAlert?.let { pushAlert(it) }
    }

    /**
     * Builds the recharge alert content. The first entry of config group "1" becomes a share
     * product, and map-valued group "2" entries become priced products. The group "2" entry at
     * index 0 is marked selected only if its value is a map. Products appear under "productions"
     * only when group "1" has an entry, because only that branch stores the list.
     */
    internal fun buildRechargeParams(
        newConfig: NewConfigResponseV2
    ): Map<String, Any?> {
        val contentMap = hashMapOf<String, Any?>()
        val itemMap = RechargeProductionItem()

        contentMap["status"] = newConfig.status
        contentMap["showSupport"] = "0"

        // Coordinates are added only when the location manager has a position.
        val latLng: LatLng? = LocationManager.getInstance().latLng
        if (latLng != null) {
            contentMap["latitude"] = latLng.latitude.toString()
            contentMap["longitude"] = latLng.longitude.toString()
        }

        contentMap[""] = getUserFeedContent()?.leftFeedMoney ?: userCoinInfo?.general ?: 0

        // 商品列表
        val productList = arrayListOf<Any?>()
        // Only index 0 of group "1" is used; later entries are skipped.
        newConfig.configMap?.get("1")?.forEachIndexed { index, config ->
            if (index == 0) {
                contentMap["productions"] = productList
                itemMap.isShare = 1
                itemMap.procutionId = "${config.configKey}"
                itemMap.num = "${config.configValue}"
                itemMap.totalNum = "${config.configValue}"
                itemMap.price = ""
                productList.add(itemMap.toHashMap())
            }
        }
        newConfig.configMap?.get("2")?.forEachIndexed { index, config ->
            if (config.configValue is Map<*, *>) {
                val valueMap = config.configValue as Map<*, *>
                val item = RechargeProductionItem()
                item.procutionId = "${config.configKey}"
                item.num = "${valueMap["originCoinNum"]}"
                item.totalNum = "${valueMap["coinNum"]}"
                item.price = "${valueMap["chargeAmount"]}"
                item.tips = "${valueMap["tips"]}"
                if (index == 0) {
                    item.selected = 1
                    contentMap["selectedItem"] = item.toHashMap()
                }
                productList.add(item.toHashMap())
            }
        }

        return contentMap
    }

    /**
     * Shows the in-progress alert when an activity is available. It does not dismiss an earlier
     * feeding alert. It only replaces the reference kept for dismissCurrentAlerts.
     */
    private fun showFeedingAlert(feedingAlertData: PetFeedingAlert.FeedingAlertData) {
        val activity = getActivity()
        if (activity != null) {
            val feedingAlertUrl = getUserFeedContent()?.sourceUrl?.feedingAlertUrl
            val alert = PetFeedingAlert(activity, feedingAlertData, sourceUrl = feedingAlertUrl)
            feedingAlert = alert
            feedingAlert?.onAlertClickCallback(this@PetFeedManager)
            feedingAlert?.let { pushAlert(it) }
        }
    }

    /**
     * Builds the share alert with the invite value from feedConfig, or "10" when config has not
     * loaded. The value is cast to String, so a config value of another type throws here.
     */
    private fun showFeedShareAlert(shareSource: String?) {
        val activity = getActivity()
        if (activity != null) {
            val config = feedConfig
            val configInvitedFeedFirst =
                if (config == null) "10" else config["configInvitedFeedFirst"] as String
            shareAlert = PetFeedShareAlert(
                activity,
                configInvitedFeedFirst,
                shareSource,
                blockRoomData?.catHouseId
            )
            shareAlert?.onAlertClickCallback(this@PetFeedManager)
            pushAlert(shareAlert!!)
        }
    }

    /**
     * Public entry for opening the share alert from other screens. It overwrites the room,
     * recommend source, trace params and activity reference. A null activity leaves getActivity
     * returning null. The alert title comes from shareTitle, not from feedConfig.
     */
    fun showShareAlertOf(
        activity: Activity?,
        blockRoomData: BlockRoomData?,
        shareSource: String? = null,
        map: HashMap<String, Any>? = null,
        recommendSource: String? = null,
        traceParams: HashMap<String, String>? = null
    ) {
        this.blockRoomData = blockRoomData
        this.recommendSource = recommendSource
        this.traceParams = traceParams
        curActivityRef = WeakReference(activity)
        shareAlert = PetFeedShareAlert(
            activity,
            shareTitle,
            shareSource,
            this@PetFeedManager.blockRoomData?.catHouseId,
            map
        )
        shareAlert?.onAlertClickCallback(this@PetFeedManager)
        pushAlert(shareAlert!!)
    }

    fun setShareImageUrl(imageUrl: String?) {
        shareImageUrl = imageUrl
    }

    // 投喂结果Alter
    private fun showFeedSuccessAlert(
        feedType: Int,
        prompt: String?,
        repetitionContext: String? = "",
        repetitionFlag: Boolean? = false,
        feedResult: Map<String, Any?>? = null
    ) {
        // Refreshes content and balance first, so everything inside runs only after both preload
        // responses have arrived. The success alert data is built from the fresh balance, the
        // config values and the room id. feedCount is then reset to 0, so the next run starts
        // counting again.
        updateFeedPreloadData(callback = {
            val content = PetFeedAlert.FeedAlertData()
            content.extraUbtMap = getExtraTrace()
            content.type = "feed_success"
            content.feedFreezeDiredMoney = freezeFeedMoney ?: "0"
            content.feedType = feedType.toString()
            content.supportFeedFreezeDired = if (isSupportFreezeDrying) "1" else "0"
            getUserFeedContent()?.let {
                // The balance comes from the refreshed content, which onDataLoaded has already
                // updated from the coin info.
                content.leftFeedMoney = it.leftFeedMoney.toString()
                content.feedMoney = feedGramCount
            }
            content.title = ""
            content.subTitle = ""
            content.prompt = prompt ?: ""
            content.continueFeed = feedCount.toString()
            content.foodType = if (feedType == 0) "" else "lyophilization"
            content.liveroomId = blockRoomData?.catHouseId ?: ""
            val flag: String
            if (repetitionFlag == true) {
                if (getActivity() != null) {
                    // A new run id is made only when an activity is available. A UUID such as
                    // 123e4567-e89b-12d3-a456-426614174000 becomes
                    // 123e4567e89b12d3a456426614174000. The support flag is "1" either way.
                    repetitionId = UUID.randomUUID().toString().replace("-", "")
                }
                flag = "1"
            } else {
                flag = "0"
            }
            content.supportContinueFeed = flag
            var memory = ""
            anyDialogStartThisActivity?.let {
                // The tip saved by feed.repetitionContext is read, shown once and then blanked in
                // preferences.
                memory = SPHandle.getDefault(it).getStringOrDefault(continueFeedTipsKey, "") ?: ""
            }
            if (memory.isEmpty()) {
                content.showContentTip = "0"
            } else {
                content.showContentTip = "1"
                content.continueFeedContent = memory
                anyDialogStartThisActivity?.let {
                    SPHandle.getDefault(it).putString2(continueFeedTipsKey, "")
                }
            }
            // 连投标识重置
            feedCount = 0
            content.recordId = recordName ?: ""
            content.feedResult = feedResult
            feedResultMap = feedResult
            val activity = getActivity()
            if (activity != null) {
                // Reset before each success alert, so user-driven actions after it can be told
                // apart.
                isUserOperated = false
                content.userId = PetBlockUtils.getMiaowaId(activity).toString()
                val isRepetition = repetitionFlag == true
                val feedSuccessUrl = getUserFeedContent()?.sourceUrl?.feedSuccessUrl
                val popupFeedResultAlert = PetFeedSuccAlert(
                    activity,
                    content,
                    isRepetition,
                    sourceUrl = feedSuccessUrl
                )
                popupFeedResultAlert.onAlertClickCallback(this)
                // The alert's results go to FeedSuccessAlertCallback together with this activity
                // and the result map.
                popupFeedResultAlert.setOnResultCallback(FeedSuccessAlertCallback(this, activity, feedResult))
                pushAlert(popupFeedResultAlert)
                // Marks the feed status as pending once the success alert has been pushed.
                PetFeedStatusManager.getInstance().markPending()
            }
        })
    }

    /**
     * Shows a full-screen effect dialog when the result map has topPattern as a HashMap with a
     * non-empty String effect. Either cast throws when the type differs, and the activity must be
     * an AppCompatActivity.
     */
    internal fun showFeedSuccessEffect(
        activity: Activity,
        feedCatHouseMsg: Map<String, Any?>?
    ) {
        if (feedCatHouseMsg == null) return
        val topPattern = feedCatHouseMsg["topPattern"] ?: return
        val effect = (topPattern as HashMap<*, *>)["effect"] ?: return
        val effectUrl = effect as String
        if (effectUrl.isNotEmpty()) {
            val effectDialog = SupportSanHuaDialog(effectUrl)
            val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
            effectDialog.show(fragmentManager, "SupportSanHuaDialog")
        }
    }

    private fun doFeedSuccessEffect(
        activity: Activity,
        effect: String?
    ) {
        var pagImageView: PAGImageView? = activity.findViewById(com.hello.pet.R.id.pet_year_active_ani)
        if (pagImageView == null) {
            pagImageView = activity.findViewById(com.hello.pet.R.id.pet_year_active_singe_ani)
        }
        PagUtils.loadPagView(effect, pagImageView, function = {
            pagImageView?.visibility = View.GONE
        })
    }

    /**
     * Pushes and shows on the main thread. The push happens after this method returns, so code
     * that reads alertStack right after calling it may not see the new alert yet.
     */
    private fun pushAlert(alert: IPetAlert) {
        GlobalScope.launch(Dispatchers.Main) {
            alertStack.push(alert)
            alert.show()
        }
    }

    /**
     * Pops and dismisses only the top stacked alert. It then dismisses and forgets the tracked
     * feed, feeding, pay and stuck-food alerts. Share alerts and other stacked alerts are left
     * alone, and exceptions are swallowed.
     */
    internal fun dismissCurrentAlerts() {
        try {
            if (alertStack.size > 0) {
                alertStack.pop().dismiss()
            }

            feedAlert?.dismiss()
            feedAlert = null

            feedingAlert?.dismiss()
            feedingAlert = null

            payCatAlert?.dismiss()
            payCatAlert = null

            feedKaLiangAlert?.dismiss()
            feedKaLiangAlert = null
        } catch (e: Exception) {
        }
    }

    /**
     * Starts two requests in parallel: feed content, skipped when onlyCoinInfo is true or no room
     * is set, and coin info. Successful responses are handed on the main thread to the update
     * actions, which receive the callback. The preload counter for onDataLoaded is reset here
     * first.
     */
    internal fun updateFeedPreloadData(
        onlyCoinInfo: Boolean = false,
        callback: () -> Unit,
        failCallBack: (HiResponse<UserCoinInfo>) -> Unit = {}
    ) {
        userFeedContentCount = 0
        if (!onlyCoinInfo && blockRoomData != null) {
            GlobalScope.launch {
                val request = BlockFeedContentRequest()
                request.catHouseId = blockRoomData?.catHouseId ?: ""

                val response = feedApi.fetchBlockFeedContent(request).awaitHiResponse()

                // A content response without data ends silently. failCallBack is not called for
                // it.
                if (response.data == null) {
                    return@launch
                }

                // The body is serialized with fastjson and parsed back as UserFeedContent, so the
                // action gets both the typed content and the raw map.
                val jsonString = JSON.toJSONString(response.data)
                val parsedData = JsonUtils.fromJson(jsonString ?: "", UserFeedContent::class.java)

                if (processResponse(response)) {
                    // 更新主线程
                    withContext(Dispatchers.Main) {
                        UpdateFeedPreloadDataAction(this@PetFeedManager, parsedData, response as HiResponse<HashMap<String, Any>>, callback)()
                    }
                }
            }
        }
        GlobalScope.launch {
            val response = feedApi.fetchUserCoinInfo(UserCoinInfoRequest()).awaitHiResponse()
            Log.d(
                "feed",
                "getUserGlobalDataRequest = ${response.isSuccess}, content = ${response.data}"
            )
            if (processResponse(response)) {
                // 更新主线程
                withContext(Dispatchers.Main) {
                    // The response is wrapped in a Ref.ObjectRef before it is handed to the coin
                    // action.
                    UpdateFeedPreloadCoinAction(this@PetFeedManager, Ref.ObjectRef<HiResponse<UserCoinInfo>>().apply { element = response }, onlyCoinInfo, callback)()
                }
            } else {
                // Only the coin request reports failure to the caller, and only when
                // processResponse rejects it.
                failCallBack(response)
            }
        }
    }

    // 投喂内容与爱心币两个接口都返回后才回调
    @Synchronized
    fun onDataLoaded(callback: () -> Unit) {
        // Synchronized so the two responses increment the counter one at a time. The second call
        // runs the callback: it clears isFeeding when no content was parsed, otherwise it copies
        // the balance in. A third call does nothing because the count is then 3.
        if (++userFeedContentCount == 2) {
            if (getUserFeedContent() == null) {
                isFeeding = false
            } else {
                getUserFeedContent()?.leftFeedMoney = userCoinInfo?.general ?: 0
            }
            callback.invoke()
        }
    }

    /**
     * Asks the server whether friends can be asked to share food in this room, using the trace
     * params. When a DSL URL comes back, it replaces any showing share-food alert with a new one
     * and toasts the message. Otherwise it only toasts the message, if there is one. It returns
     * without a request when no usable activity exists.
     */
    fun shareFoodAlter() {
        PetScope().launch {
            if (getActivity() == null) {
                return@launch
            }
            if (getActivity()?.isDestroyed == true) {
                return@launch
            }
            if (getActivity()?.isFinishing == true) {
                return@launch
            }

            // 构建请求
            val service = feedApi
            val requestBody = BlockShareFoodDataRequest()
            requestBody.catHouseId = blockRoomData?.catHouseId ?: ""
            val activity = getActivity()!!
            requestBody.userId = PetBlockUtils.getMiaowaId(activity)
            requestBody.source = getRecommendSource()
            requestBody.recommendTagId = getRecommendTagId()
            // Trace ids come from traceParams; each is sent as null when its key is absent.
            requestBody.recTraceId = getTraceParams()?.get("rec_trace_id")?.toString()
            requestBody.extraInfo = getTraceParams()?.get("extra_info")

            // 发送请求
            val response = service.fetchBlockShareFoodData(requestBody).awaitHiResponse()

            if (response.isSuccess) {
                val hintData: PetShareFoodHintResponse? = response.data
                if (!TextUtils.isEmpty(hintData?.dslUrl)) {
                    try {
                        if (shareFoodAlert?.isShowing() == true) {
                            shareFoodAlert?.dismiss()
                        }
                        if (!TextUtils.isEmpty(response.msg)) {
                            showToast(response.msg ?: "")
                        }
                        shareFoodAlert = PetCommonDSLUrlAlert(
                            getActivity(), HashMap<String, Any>(), response.data?.dslUrl
                        )
                        shareFoodAlert?.let { pushAlert(it) }
                    } catch (e: Exception) {
                    }
                } else if (!TextUtils.isEmpty(response.msg)) {
                    showToast(response.msg ?: "")
                }
            } else if (!TextUtils.isEmpty(response.msg)) {
                showToast(response.msg ?: "")
            }
        }
    }

    /**
     * Central handler for every alert action. Each action is first recorded with
     * PetFeedStatusManager, then dispatched. Unknown actions are ignored. The result is true
     * unless a branch returns early.
     */
    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
        Logger.debug("----------doAction---------> $action---${JSON.toJSONString(data)}")
        PetFeedStatusManager.getInstance().setAction(action)
        when (action) {
            // 开始录制
            "feed.startRecord" -> {
                Logger.debugWithTag("alert", "feed start record")
                // The alert asks for recording to start when feeding begins; the clip is linked to
                // the server id later in onRecordFinish.
                startRecord()
            }
            // 结束录制
            "feed.endRecord" -> {
                Logger.debugWithTag("alert", "do action - wukong dismiss")
                stopRecord()
            }
            "feed.continueFreeze.end" -> {
                // Ends a continued freeze run by showing the status 3 feeding alert for food type
                // 1. The alert uses the feedCount reached during the run.
                dismissCurrentAlerts()
                showFeedResultAlert(3, "", "", 1, blockRoomData, "")
            }
            "still.feed" -> {
                dismissCurrentAlerts()
                // The user chose to feed despite stuck food. The flag makes the rebuilt flow skip
                // the stuck alert once.
                showCompatibleStuckAlert = true
                showFeedAlertInternal()
            }
            "feed.doShareFriend" -> {
                shareFriend()
            }
            "feed.doShareToBegFeed" -> {
                // Closes the current alerts before asking friends for food.
                dismissCurrentAlerts()
                shareFoodAlter()
            }
            "feed.continue" -> {
                // Continues with normal food. populate_type true stops recording for these
                // requests.
                isUserOperated = true
                populate_type = true
                continueFeedFlow(action)
            }
            "feed.doShareGroupChat" -> {
                shareGroupChat(data)
            }
            "feed.do", "feed.freeze" -> {
                // Starts a single feed with normal or freeze food. The run id is cleared and
                // feedCount is set to 1, so the feeding alert shows one feed. The click is tracked
                // as "1" or "3", and without a room the action returns right after dismissing the
                // alerts.
                isUserOperated = true
                populate_type = false
                repetitionId = ""
                feedCount = 1
                if (action == "feed.do") {
                    trackFeedClick("1")
                } else if (action == "feed.freeze") {
                    trackFeedClick("3")
                }
                dismissCurrentAlerts()
                val roomData = blockRoomData ?: return true
                var gramCount = feedGramCount
                val isCityFeed = if (roomData.streamLinkType != null && blockRoomData?.streamLinkType == 2
                    || blockRoomData?.streamLink?.endsWith("") == true
                ) 1 else 0
                val isFreeze = if (action == "feed.freeze") 1 else 0
                if (isFreeze == 1) {
                    // A freeze feed uses the freeze quantity, or "5" when config has not provided
                    // one.
                    gramCount = freezeFeedCount ?: "5"
                }
                val blockRoomId = roomData.catHouseId
                val count = gramCount.toInt()
                val blockCode = roomData.blockCode
                val dslFeedAdsource = PetRecTraceManager.dslFeedAdsource
                val recTraceManager =
                    PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
                val recTraceId = recTraceManager?.getTraceId() ?: ""
                // The freeze flag, 0 or 1, goes into the request as feedType.
                goFeed(
                    blockRoomId,
                    count,
                    blockCode,
                    isFreeze,
                    0,
                    isCityFeed,
                    dslFeedAdsource,
                    recTraceId,
                    roomData.extra_info
                )
            }
            "feed.close" -> {
                // The close is tracked with the current run count and room id.
                dismissCurrentAlerts()
                PetFeedUbtUtils.trackFeedClose(
                    feedCount.toString(),
                    blockRoomData?.catHouseId ?: "",
                    extraTrace
                )
            }
            "feed.share" -> {
                shareClick(data)
            }
            "doClick.showPayCardDialog", "doClick.showPayCardDialogRenew" -> {
                // Click types "6" and "7" tell a new card purchase from a renewal. The card dialog
                // opens with source "10", and a result code of 0 rebuilds the feed alert from
                // fresh data.
                if (action == "doClick.showPayCardDialog") {
                    trackFeedClick("6")
                } else if (action == "doClick.showPayCardDialogRenew") {
                    trackFeedClick("7")
                }
                showPayCardDialog("10") { type ->
                    if (type == 0) {
                        dismissCurrentAlerts()
                        updateFeedDataAndShowFeedAlert()
                    }
                }
            }
            "feed.continueFreeze" -> {
                // Continues with freeze food; the same flags as feed.continue apply.
                isUserOperated = true
                populate_type = true
                continueFeedFlow(action)
            }
            "pay.success" -> {
                // Notifies a recharge with 0. A normal pay waits one second, then dismisses the
                // alerts and rebuilds the feed alert from refreshed data. A love-coin pay only
                // dismisses the alerts.
                PetLiveTabServiceInstance.notifyRecharge(0, "")
                if (isNormalPay) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismissCurrentAlerts()
                        updateFeedDataAndShowFeedAlert()
                    }, 1000L)
                    return true
                }
                dismissCurrentAlerts()
            }
            "feedAlert.cancel" -> {
                trackFeedClick("5")
                dismissCurrentAlerts()
            }
            "feed.didClickShareBtn" -> {
                // Reads data.data.shareoption for tracking. Missing data gives "", a null option
                // gives "-1", and a map of another type leaves "", because the exception is
                // swallowed.
                var shareOption = ""
                val shareData = data?.get("data")
                if (shareData != null) {
                    try {
                        val option = (shareData as HashMap<*, *>)["shareoption"] as String?
                        shareOption = option ?: "-1"
                    } catch (e: Exception) {
                    }
                }
                val map = HashMap<String, String>()
                map.putAll(getTraceParams() ?: LinkedHashMap())
                map["shareoption"] = shareOption
                PetUbt.trackClickHash(
                    PetClickEvent("miaowa_homepage_sharepanel_cli", "miaowa_homepage"),
                    map
                )
            }
            "feed.result" -> {
                // Handles a result reported by the feeding alert. Statuses 2, 3 and 4 go to
                // showFeedResultAlert without room data. -1 shows the generic failure, code "4002"
                // opens the pay alert, and any other status toasts the message. The casts throw
                // when data.data, status or feedType is missing or of another type.
                Logger.debugWithTag(LOG_TAG, "feed result, status = ${data?.get("status")}")
                dismissCurrentAlerts()
                data ?: return true
                val resultData = data["data"] as Map<*, *>
                val feedResultCode = resultData["status"] as Int
                val feedResultContext = resultData["feedCatFullCountMessage"] ?: ""
                // The code is compared as a string, so a numeric 4002 and the text "4002" both
                // open the pay alert.
                val feedResultMsg = resultData["code"]?.toString() ?: ""
                val feedCatHouseMsg = resultData["feedType"] as Int
                val retryPoint = resultData["repetitionContext"] as String?
                val upMessage = resultData["repetitionFlag"] as Boolean?
                if (feedResultCode != 2 && feedResultCode != 4 && feedResultCode != 3) {
                    if (feedResultCode == -1) {
                        goFeedFailed(null)
                    } else if (feedResultMsg == "4002") {
                        dismissCurrentAlerts()
                        showNewPayAlert(getActivity(), true)
                    } else {
                        goFeedFailed(resultData["msg"] as? String)
                    }
                } else {
                    if (feedResultCode == 3) {
                        // Status 3 also counts as success for friend-circle share tracking.
                        isFeedSuccess = true
                    }
                    showFeedResultAlert(
                        feedResultCode,
                        feedResultContext as String,
                        "",
                        feedCatHouseMsg,
                        null,
                        "",
                        retryPoint,
                        upMessage,
                        resultData["feedResult"] as Map<String, Any?>?
                    )
                }
            }
            // recordId 更新
            "feed.update" -> {
                // Fills the server record id only when none is set. An id already stored by
                // feedCatFoodOf is kept.
                data ?: return true
                if (feedRecordId.isNullOrEmpty()) {
                    val recordId = (data["data"] as Map<*, *>)["recordId"] as? String
                    val newRecordId = recordId ?: ""
                    feedRecordId = newRecordId
                    Log.d(LOG_TAG, "currentRecordId is null or empty, update by feed.result $newRecordId")
                }
            }
            "goto.recharge" -> {
                // Click type "4"; isNormalPay true makes a later pay success rebuild the feed
                // alert.
                trackFeedClick("4")
                dismissCurrentAlerts()
                showNewPayAlert(getActivity(), true)
            }
            "feed.doShareFriendCircle" -> {
                shareFriendCircle()
            }
            "feed.repetitionContext" -> {
                // Saves the continue-feed tip for the next success alert. The value must be a
                // String, or the cast throws. Without a stored context nothing is saved.
                data ?: return true
                val tips = data["data"] ?: return true
                val tipsText = tips as String
                val context = anyDialogStartThisActivity ?: return true
                SPHandle.getDefault(context).putString2(continueFeedTipsKey, tipsText)
            }
            "feed.goCatCard" -> {
                // Opens the card dialog with source "1". A result code of 0 or -444 switches to
                // the pay alert with isNormalPay false.
                showPayCardDialog("1") { type ->
                    if (type != null && type == 0 || type != null && type == -444) {
                        dismissCurrentAlerts()
                        showNewPayAlert(getActivity(), false)
                    }
                }
            }
            "pay.cardBuySuccess" -> {
                // Same handling as pay.success, but no recharge notification is sent.
                if (isNormalPay) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismissCurrentAlerts()
                        updateFeedDataAndShowFeedAlert()
                    }, 1000L)
                    return true
                }
                dismissCurrentAlerts()
            }
            // alert dismiss 参数为空
            "wukong.dismiss" -> {
                // Pops the top stack entry, which may not be the alert that closed, and notifies a
                // recharge with 1.
                Logger.debugWithTag("alert", "do action - wukong dismiss")
                if (alertStack.isNotEmpty()) {
                    alertStack.pop()
                }
                PetLiveTabServiceInstance.notifyRecharge(1, "")
            }
            "feed.continue.end" -> {
                // Ends a continued normal-food run with the status 3 feeding alert for food type
                // 0.
                dismissCurrentAlerts()
                showFeedResultAlert(3, "", "", 0, blockRoomData, "")
            }
        }
        return true
    }

    /**
     * Shares the room or a video as a mini-program through WxShareUtil. Video mode takes title,
     * description, cover and URL from shareLinkResponse. Room mode takes them from the room detail
     * with fallbacks. The thumbnail is the given bitmap, or a resized download of the cover. The
     * alerts are dismissed before an asynchronous download finishes.
     */
    private fun shareFriend() {
        Logger.info("-------------> CLICK_SHARE_FRIEND")
        blockRoomData?.catHouseDetail?.let { detail ->
            val recTraceManager =
                PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            PetShareUbtUtils.trackShare(detail.shareTitle, detail.shareSubTitle, recTraceManager?.getTraceId() ?: "")
        }
        val activity = getActivity() ?: return
        val shareData = DynamicShareData()
        shareData.shareType = "3"
        shareData.blockType = "1"
        shareData.businessId = blockRoomData?.catHouseId ?: ""
        shareData.catHouseName = blockRoomData?.catHouseName ?: ""
        shareData.catHouseId = blockRoomData?.catHouseId ?: ""
        val context: Context = activity
        shareData.shareUserId = PetBlockUtils.getMiaowaId(context).toString()
        HiLogger.d("feed", "PetFeedManager")
        if (isVideoShare == true && shareLinkResponse != null) {
            shareData.title = shareLinkResponse?.title
            // An empty video subtitle falls back to the room name.
            val desc = if (TextUtils.isEmpty(shareLinkResponse?.subTitle)) {
                "${shareData.catHouseName}"
            } else {
                shareLinkResponse?.subTitle
            }
            shareData.desc = desc
            shareImageUrl = shareLinkResponse?.coverImage
            PetUserLiveUbt.liveRoomUserSharePanelClickEvent(
                "3", "1", source, source, blockRoomData?.catHouseId
            )
        } else {
            val shareSubTitle = blockRoomData?.catHouseDetail?.shareSubTitle
            // In room mode the title comes from shareSubTitle, or the preloaded live share title,
            // and the description from shareTitle, or the room name.
            shareData.title = shareSubTitle ?: PetSharePreload.instance.getLiveShareTitle()
            val shareTitle = blockRoomData?.catHouseDetail?.shareTitle
            shareData.desc = shareTitle ?: "${shareData.catHouseName}"
        }
        shareData.fromPageId = "pages-cathouse-living-living"
        shareData.shareForm = PetRecTraceManager.MIAOWA_APP_SHARE_WECHAT_FRIEND
        // The mini-program path is built with buildShareQuery, and the web URL uses the longer
        // query from the two query builders.
        val path = "/pages/index/index${buildShareQuery(shareData)}"
        Logger.debug("share--> path=$path")
        val query = if (isVideoShare == true && shareLinkResponse != null) {
            buildShareQueryBody(shareData, shareLinkResponse?.title, shareLinkResponse?.subTitle)
        } else {
            buildShareQueryWithTitle(
                shareData,
                blockRoomData?.catHouseDetail?.shareTitle,
                blockRoomData?.catHouseDetail?.shareSubTitle
            )
        }
        val domainFormat = PetSharePreload.instance.buildUrl("domainFormat")
        var url = ""
        url = if (isVideoShare == true && shareLinkResponse != null) {
            "${shareLinkResponse?.h5Url}$query"
        } else {
            "$domainFormat$query"
        }
        if (thumbBitmap == null) {
            val cover = shareImageUrl
            if (cover == null || cover == "") {
                shareImageUrl =
                    "https://static.example/resource/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
            }
            // Share type "0" requests a 500x400 thumbnail; any other value requests 160x160.
            val thumbUrl = if (PetSharePreload.instance.getShareType113() == "0") {
                PetOssUtils.buildResizedImageUrl(shareImageUrl ?: "", 500, 400)
            } else {
                PetOssUtils.buildResizedImageUrl(shareImageUrl ?: "", 160, 160)
            }
            // The share is sent only if the thumbnail loads. A null bitmap ends the share without
            // any message.
            WxShareUtil.loadImage(context, thumbUrl) { bitmap ->
                if (bitmap != null) {
                    // The order of the title and description arguments differs between video mode
                    // and room mode.
                    if (isVideoShare == true && shareLinkResponse != null) {
                        WxShareUtil.shareMiniProgram(
                            activity, url, path, shareData.desc, shareData.title, bitmap
                        )
                    } else {
                        WxShareUtil.shareMiniProgram(
                            activity, url, path, shareData.title, shareData.desc, bitmap
                        )
                    }
                }
            }
        } else if (isVideoShare == true && shareLinkResponse != null) {
            WxShareUtil.shareMiniProgram(context, url, path, shareData.desc, shareData.title, thumbBitmap)
        } else {
            WxShareUtil.shareMiniProgram(context, url, path, shareData.title, shareData.desc, thumbBitmap)
        }
        dismissCurrentAlerts()
    }

    /**
     * Closes the share alert and opens the group share list. Video mode sends shareLinkResponse,
     * does nothing if it is null, tracks the click and returns. Otherwise a response is built from
     * data.data, where each field cast throws if missing. Null data sends an empty response.
     */
    private fun shareGroupChat(data: Map<String, Any?>?) {
        shareAlert?.dismiss()
        if (isVideoShare == true) {
            shareLinkResponse?.let {
                PetShareService().groupShareList(getActivity(), it, groupShareSourceType ?: 1)
                HiLogger.d("feed", "mShareMessage = $shareLinkResponse")
            }
            PetUserLiveUbt.liveRoomUserSharePanelClickEvent(
                "1", "1", source, source, blockRoomData?.catHouseId
            )
            return
        }
        val response = PetVideoGetShareLinkResponse()
        if (data != null) {
            val dataMap = data["data"] as Map<*, *>
            response.title = dataMap["title"] as String
            response.coverImage = dataMap["coverImage"] as String
            response.icon = dataMap["icon"] as String
            response.name = dataMap["name"] as String
            response.url = dataMap["url"] as String
        }
        PetShareService().groupShareList(getActivity(), response, groupShareSourceType ?: 1)
    }

    /**
     * Shares a web page to the social feed. After a successful feed it first tracks the share.
     * Text comes from the video link in video mode, or from the room detail with the same
     * fallbacks as shareFriend. Thumbnails are always requested at 160x160, and the alerts are
     * dismissed at the end.
     */
    private fun shareFriendCircle() {
        isUserOperated = true
        if (isFeedSuccess) {
            val ubtMap = HashMap<String, String>()
            ubtMap["cat_house_id"] = blockRoomData?.catHouseId ?: ""
            val recTraceManager =
                PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            ubtMap["rec_trace_id"] = recTraceManager?.getTraceId() ?: ""
            PetUbt.trackClickHash(PetClickEvent("app_feedsuccess_2", "app_feedsuccess"), ubtMap)
            // When extraTrace exists, traceMap is that same map, so the scene key is written into
            // extraTrace. A missing scene is stored as the text "null".
            val traceMap: MutableMap<String, String> = extraTrace ?: HashMap()
            traceMap["scene"] = feedResultMap?.get("scene").toString()
            PetFeedUbtUtils.trackFeedShare(
                blockRoomData?.catHouseId ?: "",
                "share_friend_circle",
                feedCount.toString(),
                extraTrace,
                repetitionId
            )
        }
        val activity = getActivity() ?: return
        blockRoomData?.catHouseDetail?.let { detail ->
            val recTraceManager =
                PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            PetShareUbtUtils.trackShare(detail.shareTitle, detail.shareSubTitle, recTraceManager?.getTraceId() ?: "")
        }
        val shareData = DynamicShareData()
        val context: Context = activity
        shareData.shareUserId = PetBlockUtils.getMiaowaId(context).toString()
        shareData.shareType = "3"
        shareData.blockType = "1"
        shareData.catHouseName = blockRoomData?.catHouseName ?: ""
        shareData.businessId = blockRoomData?.catHouseId ?: ""
        if (isVideoShare == true && shareLinkResponse != null) {
            shareData.title = shareLinkResponse?.title
            val desc = if (TextUtils.isEmpty(shareLinkResponse?.subTitle)) {
                "${shareData.catHouseName}"
            } else {
                shareLinkResponse?.subTitle
            }
            shareData.desc = desc
            shareImageUrl = shareLinkResponse?.coverImage
            PetUserLiveUbt.liveRoomUserSharePanelClickEvent(
                "2", "1", source, source, blockRoomData?.catHouseId
            )
        } else {
            val shareTitle = blockRoomData?.catHouseDetail?.shareTitle
            shareData.title = shareTitle ?: PetSharePreload.instance.getLiveShareTitle()
            val shareSubTitle = blockRoomData?.catHouseDetail?.shareSubTitle
            shareData.desc = shareSubTitle ?: "${shareData.catHouseName}"
        }
        // The app version is carried in the share data for the web page.
        val versionName = AppUtils.getVersionName(context)
        shareData.appVersion = versionName
        shareData.shareForm = PetRecTraceManager.MIAOWA_APP_SHARE_PYQ
        val query = if (isVideoShare == true && shareLinkResponse != null) {
            val title = shareLinkResponse?.title
            val subTitle = if (TextUtils.isEmpty(shareLinkResponse?.subTitle)) {
                "${shareData.catHouseName}"
            } else {
                shareLinkResponse?.subTitle
            }
            buildShareQueryBody(shareData, title, subTitle)
        } else {
            buildShareQueryWithTitle(
                shareData,
                blockRoomData?.catHouseDetail?.shareTitle,
                blockRoomData?.catHouseDetail?.shareSubTitle
            )
        }
        var url = ""
        url = if (isVideoShare == true && shareLinkResponse != null) {
            "${shareLinkResponse?.h5Url}$query"
        } else {
            "${PetSharePreload.instance.buildUrl("domainFormat")}$query"
        }
        Logger.debug("share--> path=$url")
        if (thumbBitmap == null) {
            Logger.debug("share--> thumbData is null")
            val cover = shareImageUrl
            if (cover == null || cover == "") {
                shareImageUrl =
                    "https://static.example/resource/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
            }
            // Unlike shareFriend, the size does not depend on the share type setting.
            val thumbUrl = PetOssUtils.buildResizedImageUrl(shareImageUrl ?: "", 160, 160)
            WxShareUtil.loadImage(context, thumbUrl) { bitmap ->
                if (bitmap != null) {
                    WxShareUtil.shareWebpage(activity, url, shareData.title, bitmap)
                }
            }
        } else {
            Logger.debug("share--> thumbData is not null")
            WxShareUtil.shareWebpage(context, url, shareData.title, thumbBitmap)
        }
        dismissCurrentAlerts()
    }

    /**
     * Opens the card purchase dialog with the given source and passes its result code to the
     * callback. Without a live activity nothing opens and the callback is never called.
     */
    private fun showPayCardDialog(
        source: String,
        callback: (type: Int?) -> Unit
    ) {
        val activity = getActivity()
        if (activity != null) {
            val map = hashMapOf<String, String>()
            map["source"] = source
            PetPayUtils.showCardDialog(activity, map, object : PetPayCardDialog.OnDialogListener {
                override fun onResultCallback(code: Int?, message: String?) {
                    callback.invoke(code)
                }
            })
        }
    }

    /**
     * Sends a feed page click event. lovecoin becomes "null" when no content is loaded.
     * isfreecatfood is "0" only when the card type is 0, so a missing card gives "1". extraTrace
     * values override earlier keys, and scene becomes "null" when absent.
     */
    private fun trackFeedClick(clickType: String?) {
        val map = hashMapOf<String, String>()
        map["cat_house_id"] = blockRoomData?.catHouseId ?: ""
        map["lovecoin"] = getUserFeedContent()?.leftFeedMoney.toString()
        map["isfreedonggan"] = "0"
        map["isfreecatfood"] = if (getUserFeedContent()?.card?.type == 0) "0" else "1"
        map["click_type"] = clickType ?: ""
        map["extra_info"] = PetUbt.mergeExtraInfo(
            blockRoomData?.extra_info,
            getUserFeedContent()?.extraInfo
        )
        map.putAll(extraTrace ?: hashMapOf())
        // 场景id
        map["scene"] = getUserFeedContent()?.topPattern?.scene.toString()
        PetFeedUbtUtils.trackFeedPageClick(map)
    }

    /**
     * With love-coin pay info, the share goes through the H5 share alert. Otherwise it tracks
     * click "2", closes the alerts and opens the room share alert in non-video mode, with group
     * source type 1. A sharesource value that is not a String throws.
     */
    private fun shareClick(data: Map<String, Any?>?) {
        Logger.info("-------------> CLICK_SHARE")
        val payInfo = loveCoinPayInfo
        if (payInfo != null) {
            shareLoveCoin(payInfo)
        } else {
            trackFeedClick("2")
            dismissCurrentAlerts()
            var shareSource: String? = null
            if (data != null) {
                val sourceValue = data["sharesource"]
                if (sourceValue != null) {
                    shareSource = sourceValue as String
                }
            }
            setShareSourceType(1)
            setVideoShare(false)
            showFeedShareAlert(shareSource)
        }
    }

    /**
     * Builds the H5 share from the pay info. Each non-null field replaces its default: domain URL,
     * fixed image, preloaded title or empty description. The invite value is read from
     * preferences, with "10" as default. A null source is stored as the text "null".
     */
    private fun shareLoveCoin(loveCoinPayInfo: HybridLoveCoinPayInfo?) {
        val activity = getActivity() ?: return
        val data = DynamicShareData()
        var url = PetSharePreload.instance.buildUrl("domainFormat")
        loveCoinPayInfo?.shareUrl?.let {
            url = it
        }
        data.shareUrl = url

        val context: Context = activity
        data.shareUserId = PetCircleUtils.userId(context).toString()

        var imgUrl = "https://static.example/resource/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
        loveCoinPayInfo?.imageUrl?.let {
            imgUrl = it
        }
        data.imgPath = imgUrl

        val feedTitle = loveCoinPayInfo?.title
        data.title = feedTitle ?: PetSharePreload.instance.getLiveShareTitle()

        var desc = ""
        loveCoinPayInfo?.desc?.let {
            desc = it
        }
        data.desc = desc

        data.source = loveCoinPayInfo?.source.toString()
        val inviteFeed = SPHandle.getDefault(context).getStringOrDefault(shareFeedId, "10")
        data.configInvitedFeedFirst = inviteFeed

        PetH5ShareAlert(activity, data).show()
    }

    private fun showErrorAlert() {
        val activity = getActivity() ?: return
        val content: HashMap<String, Any> = HashMap()
        content["mainTitle"] = ""
        content["subTitle"] = ""
        val errorAlert = PetFeedErrorAlert(activity, content)
        errorAlert.onAlertClickCallback(this@PetFeedManager)
        pushAlert(errorAlert)
    }

    /**
     * Builds a continued feed with the same quantity, stream type and trace values as feed.do. It
     * sends the request through goContinueFeed instead of goFeed. feedCount is not reset here, so
     * each success adds to the running count.
     */
    private fun continueFeedFlow(action: String) {
        val roomData = blockRoomData ?: return
        var gramCount = feedGramCount
        val isCityFeed = if (roomData.streamLinkType != null && blockRoomData?.streamLinkType == 2
            || blockRoomData?.streamLink?.endsWith("") == true
        ) 1 else 0
        val isFreeze = if (action == "feed.continueFreeze") 1 else 0
        if (isFreeze == 1) {
            gramCount = freezeFeedCount ?: "5"
        }
        val blockRoomId = roomData.catHouseId
        val count = gramCount.toInt()
        val blockRoomType = roomData.blockCode
        val dslFeedAdsource = PetRecTraceManager.dslFeedAdsource
        val recTraceManager =
            PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
        val recTraceId = recTraceManager?.getTraceId() ?: ""
        goContinueFeed(
            blockRoomId,
            count,
            blockRoomType,
            isFreeze,
            0,
            isCityFeed,
            dslFeedAdsource,
            recTraceId,
            roomData.extra_info
        )
    }

    /**
     * Builds the request like goFeed but sends it through verifyContinueFeed, which counts
     * successes and shows no alert for them.
     */
    private fun goContinueFeed(
        catHouseId: String?,
        feedCount: Int,
        blockCode: String?,
        feedType: Int,
        cardType: Int = 0,
        isCityFeed: Int = 0,
        dslAdSource: String? = null,
        recTraceId: String? = null,
        extraInfo: String? = null
    ) {
        PetUbtUtils.setStartTime(System.currentTimeMillis())
        PetUbtUtils.event("开始调用投喂接口-")
        GlobalScope.launch {
            val request = UserFeedCatFoodRequest()
            request.id = catHouseId ?: ""
            request.feedQuantity = feedCount
            request.blockCode = blockCode ?: "0"
            request.feedType = feedType
            request.cardType = cardType
            request.streamType = isCityFeed
            request.adSource = dslAdSource
            request.recTraceId = recTraceId
            request.extra_info = extraInfo
            verifyContinueFeed(request, feedType)
        }
    }

    /**
     * Sends one continued feed. A null request is tracked and dropped. A success without
     * verification increments feedCount, locks the direct-feed path and stores the record ids, but
     * shows nothing. Failures close the alerts and show the run summary once feedCount is at least
     * 1. Otherwise code 4002 opens the pay alert and other codes toast the message.
     */
    internal fun verifyContinueFeed(feedRequest: UserFeedCatFoodRequest?, feedType: Int) {
        try {
            if (feedRequest == null) {
                PetFeedCoreUbt.continueFeedAfter(-1, "request is null")
                return
            }
            PetUbtUtils.setStartTime(System.currentTimeMillis())
            PetUbtUtils.event("开始调用投喂接口-")
            GlobalScope.launch {
                getUserFeedContent()?.let {
                    // populate_type is true on every continue action, so this always yields false
                    // on those paths.
                    feedRequest.recordVideoFlag = isFeedEnableVideoRecord(it.recordVideoFlag == true)
                }
                var feedMsg = ""
                if (feedRequest.feedType == 0) {
                    feedMsg = ""
                    this@PetFeedManager.feedType = 1
                } else {
                    feedMsg = ""
                    this@PetFeedManager.feedType = 10
                }
                val response = feedApi.feedUserCatFood(feedRequest).awaitHiResponse()

                Logger.debugWithTag(LOG_TAG, "goFeedCatFood = ${response.isSuccess}, data = ${response.data}")

                PetUbtUtils.event("")

                if (processResponse(response)) {
                    response.data?.let { feedResult ->
                        if (feedResult.verifyFlag) {
                            verifyCodeCheck(
                                feedResult,
                                feedRequest,
                                feedType,
                                response.msg,
                                true,
                                freezeDryingCode = feedMsg
                            )
                        } else {
                            // Example: feed.do sets feedCount to 1 and two continued successes
                            // raise it to 3. The summary feeding alert then shows times "3" and
                            // three times the quantity.
                            feedCount += 1
                            isFeedLocked = true
                            // 是否开启视频录制
                            if (feedRequest.recordVideoFlag) {
                                feedRecordId = feedResult.recordId
                            }
                            recordName = feedResult.recordId
                        }
                    }
                } else {
                    PetFeedCoreUbt.continueFeedAfter(response.code, response.msg)
                    // With at least one feed already made in the run, lack of coins ends the run
                    // with the summary instead of interrupting with the pay alert.
                    if (response.code == 4002) {
                        dismissCurrentAlerts()
                        if (feedCount >= 1) {
                            GlobalScope.launch(Dispatchers.Main) {
                                showFeedResultAlert(3, "", "", feedType, blockRoomData, "")
                            }
                        } else {
                            showNewPayAlert(getActivity(), true)
                        }
                    } else if (feedCount >= 1) {
                        dismissCurrentAlerts()
                        GlobalScope.launch(Dispatchers.Main) {
                            goFeedFailed(response.msg)
                            showFeedResultAlert(3, "", "", feedType, blockRoomData, "")
                        }
                    } else {
                        goFeedFailed(response.msg)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shares a local image (shareType 1) or a remote video with a cover to one of the user's group
     * chats. It observes the group conversation list for the activity's lifecycle and builds a
     * share list alert on each non-empty emission. An empty or null list deletes the image file
     * and shows a toast.
     */
    fun shareImgVideoGroupChat(
        activity: AppCompatActivity,
        imagePath: String,
        videoUrl: String,
        coverPath: String,
        shareType: Int
    ) {
        Logger.info("")
        val application = activity.applicationContext as Application
        val conversationViewModel = ConversationListViewModel(application)
        conversationViewModel.setSupportedTypes(
            arrayOf(
                Conversation.ConversationType.GROUP,
            )
        )
        conversationViewModel.getConversationList(false, false, 0L, 1)
        var shareListAlert: PetIMChatShareListAlert? = null
        // Captured by the observer, so the count survives across emissions.
        var recycleRequestCount = 0
        conversationViewModel.conversationListLiveData.observe(
            activity as LifecycleOwner
        ) { list ->
            if (list != null && list.size != 0) {
                val configMap = hashMapOf<String, Any>()
                val listInfo = ArrayList<Any?>()
                for (conversation: BaseUiConversation in list) {
                    val params = HashMap<String, Any?>()
                    // 群名称未同步完成时重新拉取，最多重试两次
                    if (conversation.mCore.conversationTitle != null
                        && conversation.mCore.conversationTitle == conversation.mCore.targetId
                    ) {
                        recycleRequestCount++
                        if (recycleRequestCount <= 2) {
                            conversationViewModel.getConversationList(false, false, 0L, 1)
                        }
                        return@observe
                    }

                    params["avatar"] = conversation.mCore.portraitUrl
                    params["groupName"] = conversation.mCore.conversationTitle
                    params["groupId"] = conversation.mCore.targetId
                    val shareParam: HashMap<String, Any?> = hashMapOf()
                    shareParam["canShare"] = 0
                    params["shareInfo"] = shareParam
                    Log.d(
                        "feed", " it.mCore.portraitUrl = ${conversation.mCore.portraitUrl}, " +
                                "it.mCore.conversationTitle = ${conversation.mCore.conversationTitle}" +
                                "it.mCore.targetId =  ${conversation.mCore.targetId}"
                    )
                    listInfo.add(params)
                }
                configMap["listInfo"] = listInfo
                // sourceCode is 2 for image shares and 3 for every other share type.
                configMap["sourceCode"] = if (shareType != 1) 3 else 2
                // Each new emission replaces the previous list alert so only one is visible.
                if (shareListAlert != null) {
                    shareListAlert?.dismiss()
                }
                shareListAlert = PetIMChatShareListAlert(activity, configMap)
                shareListAlert?.onAlertClickCallback(object : IPetAlertCallback {
                    override fun doAction(action: String, alertData: Map<String, Any?>?): Boolean {
                        when (action) {
                            "wukong.dismiss" -> {
                                if (shareType == 1) {
                                    // Closing the list deletes the temporary image, or for videos
                                    // the cover file. safeRun keeps a failed delete from breaking
                                    // the dismiss.
                                    safeRun { FileUtils.deleteFile(File(imagePath)) }
                                } else {
                                    safeRun { FileUtils.deleteFile(File(coverPath)) }
                                }
                            }
                            "shareservice.refresh" -> {
                                conversationViewModel.getConversationList(false, false, 0L, 1)
                            }
                            "shareservice.send" -> {
                                // Reset for every send action, so only the first success of that
                                // send closes the list.
                                var isFirstSend = true
                                // The group id must be a String in the action data, or the cast
                                // throws.
                                val groupId = alertData?.get("groupId") as String
                                val conversationType = Conversation.ConversationType.GROUP
                                if (shareType == 1) {
                                    val localMedia = LocalMedia()
                                    localMedia.path = imagePath
                                    val imageManager = SendImageManager.getInstance()
                                    imageManager.setSendMessageListener(object : ISendMessageListener {
                                        override fun onSuccess() {
                                            if (isFirstSend) {
                                                isFirstSend = false
                                                activity.runOnUiThread { shareListAlert?.dismiss() }
                                            }
                                        }

                                        override fun onFailure() {
                                        }
                                    })
                                    imageManager.sendImage(
                                        conversationType,
                                        groupId,
                                        localMedia,
                                        localMedia.isOriginal,
                                        true
                                    )
                                    // Marks the conversation list as having a shared message after
                                    // the send has been started.
                                    ConversationListViewModel.setShareMessage(true)
                                } else {
                                    // 本地路径没有 scheme 时补上 file://
                                    val coverUri = Uri.parse(coverPath)
                                    val newUri = if (TextUtils.isEmpty(coverUri.scheme)) {
                                        Uri.parse("file://" + coverUri.path)
                                    } else {
                                        coverUri
                                    }
                                    SendMediaManager.getInstance().sendRemoteMedia(
                                        conversationType,
                                        groupId,
                                        Uri.parse(videoUrl),
                                        newUri,
                                        object : ISendMessageListener {
                                            override fun onSuccess() {
                                                if (isFirstSend) {
                                                    isFirstSend = false
                                                    activity.runOnUiThread { shareListAlert?.dismiss() }
                                                }
                                            }

                                            override fun onFailure() {
                                            }
                                        }
                                    )
                                    ConversationListViewModel.setShareMessage(true)
                                }
                            }
                        }
                        return true
                    }
                })
                shareListAlert?.show()
                return@observe
            }
            // Reached only when the list is null or empty. The image file is deleted even for
            // video shares.
            safeRun { FileUtils.deleteFile(File(imagePath)) }
            HMUIToast.toast(activity, "抱歉，你当前没有群可分享的哦")
        }
    }

    /**
     * Replaces the cached share thumbnail. A null value makes the next share download a resized
     * cover instead.
     */
    fun setThumbBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            Logger.debug("share--> bitmap is null")
            this.thumbBitmap = null
            return
        }
        Logger.debug("share--> bitmap is not null")
        this.thumbBitmap = bitmap
    }

    /**
     * Builds the mini-program path query. It starts with "?" and puts the cat house id directly
     * after the shareUserId value with no key. Example: shareUserId 42, catHouseId 7 and
     * fromPageId p give ?shareUserId=427&fromPageId=p.
     */
    fun buildShareQuery(shareData: DynamicShareData): String {
        val queryBuilder = StringBuilder()
        queryBuilder.append("?shareUserId=${shareData.shareUserId}")
        queryBuilder.append("${shareData.catHouseId}")
        queryBuilder.append("&fromPageId=${shareData.fromPageId}")

        return queryBuilder.toString()
    }

    /**
     * Builds the web query for room shares, appended to the domain format URL. Values are inserted
     * without URL encoding, so a null title becomes the text "null". The current time in
     * milliseconds ends the query.
     */
    fun buildShareQueryWithTitle(shareData: DynamicShareData, title: String?, subTitle: String?): String {
        val currTimeStr = "&currTime=${System.currentTimeMillis()}"
        val queryBuilder = StringBuilder()
        queryBuilder.append("?shareUserId=${shareData.shareUserId}")
        queryBuilder.append("&shareType=${shareData.shareType}")
        queryBuilder.append("&blockType=${shareData.blockType}")
        queryBuilder.append("&shareForm=${shareData.shareForm}")
        queryBuilder.append("&businessId=${shareData.businessId}")
        queryBuilder.append("${shareData.catHouseId}")
        queryBuilder.append("&title=$title")
        queryBuilder.append("&subTitle=$subTitle")
        queryBuilder.append("&catHouseName=${shareData.catHouseName}")
        queryBuilder.append(currTimeStr)

        return queryBuilder.toString()
    }

    /**
     * Same fields as buildShareQueryWithTitle, but the query starts with "&", for appending to
     * shareLinkResponse.h5Url in video shares.
     */
    fun buildShareQueryBody(shareData: DynamicShareData, title: String?, subTitle: String?): String {
        val queryBuilder = StringBuilder()
        val currTimeStr = "&currTime=${System.currentTimeMillis()}"

        queryBuilder.append("&shareUserId=${shareData.shareUserId}")
        queryBuilder.append("&shareType=${shareData.shareType}")
        queryBuilder.append("&blockType=${shareData.blockType}")
        queryBuilder.append("&shareForm=${shareData.shareForm}")
        queryBuilder.append("&businessId=${shareData.businessId}")
        queryBuilder.append("${shareData.catHouseId}")

        queryBuilder.append("&title=$title")
        queryBuilder.append("&subTitle=$subTitle")
        queryBuilder.append("&catHouseName=${shareData.catHouseName}")
        queryBuilder.append(currTimeStr)

        return queryBuilder.toString()
    }

    fun setShareLinkResponse(shareLinkResponse: PetVideoGetShareLinkResponse?) {
        this.shareLinkResponse = shareLinkResponse
    }

    /**
     * Switches shareFriend, shareFriendCircle and shareGroupChat between video mode and room mode.
     */
    fun setVideoShare(videoShare: Boolean) {
        isVideoShare = videoShare
    }

    fun setFromVideo(fromVideo: Boolean) {
        isFromVideo = fromVideo
    }

    /**
     * Passed to groupShareList; a null value is sent as 1.
     */
    fun setShareSourceType(sourceType: Int) {
        groupShareSourceType = sourceType
    }

    /**
     * Name under which this object is registered and found as PetFeedMangerService.
     */
    override fun getServiceName(): String {
        return "PET_FEED_MANAGER_SERVICE"
    }

    override fun routerInService(
        action: String?, params: Map<String, Any>?, callback: IPetRequestCallback?
    ) {
    }
}
