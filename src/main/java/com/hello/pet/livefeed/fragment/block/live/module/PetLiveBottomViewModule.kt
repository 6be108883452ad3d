/*
 * Builds the live room's bottom bar and wires its comment, feed, share, camera-switch and
 * enter-cat-house buttons. A comment click opens a PetSendMessageDialog. While the stream is live
 * it also either starts a PetMediaRecorder, tied to a BlockMessageMgr send-message id, or grabs a
 * player snapshot to attach as an image. The dialog's send callback later uses
 * lastRequestRecordState, lastRequestTime and the recorder's own state to decide whether the
 * recording goes out as a video. Feed and share clicks load the PetFeedManager singleton with
 * callbacks, images and flags before starting its flows. Other modules reach this one through
 * dataType strings passed to notifyData and received in onReceiveNotifyData.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatFeedButtonInfo
import com.hello.pet.livefeed.dialog.PetSendMessageDialog
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.block.live.constants.PetLivePlayType
import com.hello.pet.livefeed.fragment.block.live.service.IPetMediaRecord
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr
import com.hello.pet.livefeed.fragment.block.msg.BlockSendMsgData
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange
import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.media.PetMediaModule
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.log.PetUMengLogger
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.ubt.PetUbtUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Implements IPetMediaRecord so peer modules can read the shared recorder through
 * fetchMediaRecord. bindPlayControl must be called before any player-dependent feature works,
 * because every player lookup goes through iPetPlayControl and yields null when it is unset.
 */
open class PetLiveBottomViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView), IPetMediaRecord {

    private var currentEmptyConfigText = ""
    private var currentEmptyShowContent: String? = null
    /**
     * Created on first use; in this class it only serves the page show and page out tracking in
     * pageInOutExposeTrack.
     */
    private val livePresenter: PetLiveBlockPresenter by lazy {
        PetLiveBlockPresenter()
    }

    /**
     * Stays null until initMediaRecorder runs with a bound player; afterwards the same instance is
     * reused for every chat and feed recording.
     */
    private var mediaRecorder: PetMediaRecorder? = null

    override fun fetchMediaRecord(): PetMediaRecorder? {
        return mediaRecorder
    }

    private var iPetPlayControl: IPetPlayControl? = null

    /**
     * Returns this so binding can be chained after construction; a second call replaces the
     * earlier control.
     */
    fun bindPlayControl(iPetPlayControl: IPetPlayControl): PetLiveBottomViewModule {
        this.iPetPlayControl = iPetPlayControl
        return this
    }

    /**
     * Asks the bound control each time, so callers always get the player the control currently
     * holds, or null when no control is bound.
     */
    private fun fetchPlayControl(): PetLiveVideoPlayer? {
        return iPetPlayControl?.fetchPlayControl()
    }

    private var currentLiveViewType: PetLivePlayType = PetLivePlayType.FULL_WINDOW_TYPE
    private var feedDialogType = 0
    override fun fetchModuleName(): String {
        return PetLiveBottomViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_bottom_comment_view
    }

    /**
     * Inflates with a null root, which drops the layout root's own params, so full-width and
     * wrap-content LinearLayout params are set by hand before adding the view to the container.
     */
    override fun initView() {
        val v = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), null)
        view = v
        v.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.addView(view)
    }

    /**
     * Runs at most once per module, and only when a player is bound. The recorder is attached to
     * that player's media player and told to stop when the network goes away. It is then broadcast
     * as "translate_media_recorder" so other modules share this instance. Later calls do nothing,
     * so the recorder stays tied to the first media player it received.
     */
    private fun initMediaRecorder() {
        if (fetchPlayControl() != null && mediaRecorder == null) {
            mediaRecorder = PetMediaRecorder()
            mediaRecorder?.initRecorder(fetchPlayControl()?.getMediaPlayer())
            mediaRecorder?.autoStopWhileNetWorkDisable()
            this@PetLiveBottomViewModule.notifyData(PetModuleData().also {
                it.dataType = "translate_media_recorder"
                it.data = mediaRecorder
            })
        }
    }

    /**
     * One listener slot shared by the comment path (snapshotSendMsg) and setShareImage (thumb
     * bitmap); each assignment replaces the other, so the next snapshot goes to whichever path set
     * it last.
     */
    private lateinit var snapshotCallBack: (Bitmap?) -> Unit
    /**
     * Last frame captured on the comment path; sendChatMessage writes it to a JPEG file when the
     * user chooses to send an image.
     */
    internal var snapshotBitmap: Bitmap? = null
    /**
     * Only one dialog is kept; showSendMessageDialog dismisses and replaces it, and the record id
     * stored on it is read back in its dismiss callback.
     */
    internal var sendMsgDialog: PetSendMessageDialog? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.findViewById<TextView>(R.id.tv_comment)?.clickWithTrigger {
            //弹出聊天消息输入弹窗，支持时同时开始录制视频
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_comment", "miaowa_homepage"),
                hashMapOf(
                        "blockId" to (fetchCurrentBlockData()?.localBlockId
                        ?: ""),
                        "blockType" to fetchCurrentBlockData()?.type.toString(),
                                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(
                            iPetFlowView.fetchAdSource()
                        )?.getTraceId() ?: ""),
                        "cat_house_id" to (fetchCurrentBlockData()?.localBlockId ?: "")
                )
            )
            // The click is tracked before this check, so logged-out users are still counted; they
            // are then sent to login and nothing else happens.
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin != true) {
                HelloRouter.openPath(activity, "/user/login")
                return@clickWithTrigger
            }

            // A fresh logger for every comment attempt, so the recording decision here and the
            // timing checks in sendMessage end up in the same log; it is flushed only when
            // sendMessage sets forceStopRecord.
            petRecordLogger = PetUMengLogger("chat-rec")
            petRecordLogger?.addLog(
                "live playing = ${fetchPlayControl()?.isLivePlaying()}, live type = ${
                    fetchPlayControl()?.getCurrentPosition()
                }"
            )
            // lastRequestTime is the start point for the elapsed-time check in sendMessage.
            // lastRequestRecordState is recomputed below only while live; otherwise it keeps the
            // value true set here.
            lastRequestRecordState = true
            lastRequestTime = System.currentTimeMillis()
            // The dialog is created before recording starts so that sendMsgDialog exists when the
            // record id is handed to it a few lines below.
            if (fetchPlayControl()?.isLivePlaying() == true) {
                showSendMessageDialog()
                //正在直播
                lastRequestRecordState =
                    isSupportRecordWhenChat(true, petRecordLogger) && fetchPlayControl()?.getCurrentPosition() == 1
                // Recording needs the config flag, the stream checks with no recording already
                // running, and getCurrentPosition equal to 1. For example, a live stream at
                // position 0 takes the snapshot branch instead.
                if (lastRequestRecordState) {
                    initMediaRecorder()
                    // The data service is assigned before addSendMsg so the manager has it for
                    // this pending message. The returned id is given to both the recorder (with 1)
                    // and the dialog, which is how sendMessage and the dismiss callback refer to
                    // the same entry.
                    BlockMessageMgr.getInstance().dataService = blockDataService
                    val id = BlockMessageMgr.getInstance().addSendMsg(
                        listener = object : IMsgDataChange {
                            override fun onMsgMediaInfoChanged(
                                uuid: String,
                                msgInfo: BlockSendMsgData?
                            ) {
                            }
                        })
                    mediaRecorder?.setRecordId(id, 1)
                    sendMsgDialog?.setRecordId(id)
                    //开启录制
                    val maxTime = PetMediaModule.INSTANCE.recordTimeConfig?.chatMax ?: 5000
                    Log.d("live", "record chat max time = $maxTime")
                    mediaRecorder?.requestRecord(maxTime,
                        false,
                        PetLiveBottomViewModuleRecordCallback(this@PetLiveBottomViewModule))
                } else {
                    //不支持录制时截取当前直播帧
                    snapshotCallBack = {
                        snapshotSendMsg(it)
                    }
                    // The listener is installed before snapshot() so the captured frame reaches
                    // snapshotSendMsg, which stores it and shows it in the dialog.
                    fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
                    fetchPlayControl()?.snapshot()
                }
            } else {
                // Not live: the dialog opens with no recording and no new snapshot, so
                // snapshotBitmap still holds any frame from an earlier attempt.
                showSendMessageDialog()
            }
        }
        //进入别人的猫屋
        initEnterCatHouseListener()
        // The hint-hide notice goes out first, then the click is tracked, then realFeed runs;
        // realFeed is also reached through the "notice_click_to_stock_food" notification.
        mRootView?.findViewById<RelativeLayout>(R.id.ll_feed)?.clickWithTrigger {
            this@PetLiveBottomViewModule.notifyData(PetModuleData().also {
                it.dataType = "notice_hide_stock_food_hint"
            })
            clickFeedUbt()
            realFeed()
        }
        mRootView?.findViewById<LinearLayout>(R.id.ll_share_earn_money)
            ?.clickWithTrigger {
            // Tracking is sent before the login check, so logged-out share clicks are recorded
            // too.
            PetUbt.trackClickHash(
                    PetClickEvent(
                            "miaowa_app_miaowa_homepage_liveshare_cli",
                            "miaowa_homepage"
                    ),
                    hashMapOf(
                    "blockId" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                    "rec_info" to (fetchCurrentBlockData()?.rec_info ?: ""),
                    "blockType" to fetchCurrentBlockData()?.type.toString(),
                    "share_word" to (PetConfigInstance.firstText
                        ?: ""),

                    "state" to fetchCurrentBlockData()?.tcpAnchorData?.status.toString(),

                    "identity" to if (isGuardLivePage == true) "1" else "2",
                    "cat_house_id" to (fetchCurrentBlockData()?.catHouseId ?: ""),
                    "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(
                        mAdSource
                    )?.getTraceId() ?: ""),

                    "isSubscribe" to (fetchCurrentBlockData()?.fetchSubscribe() ?: "0"),
                    "level" to (fetchCurrentBlockData()?.catHouseDetail?.plateWeight
                        ?: "0"),
                    "" to (fetchCurrentBlockData()?.catHouseDetail?.cat?.toString()
                        ?: "0"),
                    "extra_info" to (fetchCurrentBlockData()?.extra_info ?: ""),
                    "ad_source" to (mAdSource ?: "")
                )
            )
            //发送通知，猫屋完成分享
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin == true) {
                // Only logged-in users report the share, as businessType 5 for the current
                // catHouseId. Guests go to login and return before any share state below is
                // touched.
                blockDataService?.report(PetGeneralReportRequest().also {
                    it.businessId = fetchCurrentBlockData()?.catHouseId
                    it.businessType = 5
                }) {

                }
            } else {
                HelloRouter.openPath(activity, "/user/login")
                return@clickWithTrigger
            }
            // Marks the house as shared locally; changeShareIcon reads this flag to switch to the
            // shared icon.
            fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.shared = true
            handleShareAnimator()
            PetFeedManager.getInstance()
                .setShareImageUrl(fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: "")
            PetFeedManager.getInstance().setGuardLivePage(isGuardLivePage == true)
            // Chat source code choice. On the guard page it is 6 for the small-window style and 7
            // otherwise. Elsewhere the small-window style gives 5. Full window then gives 8 when
            // the anchor status is 1 or 2, and 1 when it is null or any other value. For example,
            // a non-guard full window with status 2 gives 8.
            if (isGuardLivePage == true) {
                if (isCatSmallWindowStyle == true) {
                    HiLogger.d("chatSourceCode", "catlive 6")
                    PetFeedManager.getInstance().setChatSourceCode(6)
                } else {
                    HiLogger.d("chatSourceCode", "catlive 7")
                    PetFeedManager.getInstance().setChatSourceCode(7)
                }
            } else {
                if (isCatSmallWindowStyle == true) {
                    HiLogger.d("chatSourceCode", "catlive 5")
                    PetFeedManager.getInstance().setChatSourceCode(5)
                } else {
                    if (fetchCurrentBlockData()?.tcpAnchorData?.status == null) {
                        HiLogger.d("chatSourceCode", "catlive 1")
                        PetFeedManager.getInstance().setChatSourceCode(1)
                    } else if (fetchCurrentBlockData()?.tcpAnchorData?.status == 1 || fetchCurrentBlockData()?.tcpAnchorData?.status == 2) {
                        HiLogger.d("chatSourceCode", "catlive 8")
                        PetFeedManager.getInstance().setChatSourceCode(8)
                    } else {
                        HiLogger.d("chatSourceCode", "catlive 1")
                        PetFeedManager.getInstance().setChatSourceCode(1)
                    }
                }
            }
            setShareImage()
            HiLogger.d("PetLiveBottomViewModule", "liveRoomCatShareClickEvent")
            // Parameters handed to the share alert for its own tracking; the identity value is "1"
            // only on the guard page.
            val logParamHashMapByForAssist = HashMap<String, Any>()
            logParamHashMapByForAssist["state"] = fetchCurrentBlockData()?.tcpAnchorData?.status.toString()
            logParamHashMapByForAssist["identity"] = if (isGuardLivePage == true) "1" else "2"
            logParamHashMapByForAssist["cat_house_id"] = fetchCurrentBlockData()?.catHouseId ?: ""
            logParamHashMapByForAssist["rec_trace_id"] = PetRecTraceManager.getRecTraceManager(
                mAdSource
            )?.getTraceId() ?: ""
            // The guard-page flag set earlier in this click is cleared again before the alert is
            // shown.
            PetFeedManager.getInstance().setGuardLivePage(false)
            PetFeedManager.getInstance().showShareAlertOf(
                activity,
                fetchCurrentBlockData(),
                "3",
                logParamHashMapByForAssist,
                mAdSource,
                hashMapOf<String, String>(
                        "" to (fetchCurrentBlockData()?.catHouseDetail?.cat?.toString()
                    ?: "0"),
                        "isSubscribe" to (fetchCurrentBlockData()?.fetchSubscribe()
                    ?: "0" ),
                        "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(
                    mAdSource
                )?.getTraceId() ?: ""),
                        "level" to (fetchCurrentBlockData()?.catHouseDetail?.plateWeight
                            ?: ""),
                        "cat_house_id" to (fetchCurrentBlockData()?.catHouseId ?: ""),
                        "ad_source" to (mAdSource ?: ""),
                        "extra_info" to (fetchCurrentBlockData()?.extra_info ?: ""),
                        "page_order" to (position.toString())
                )
            )
        }
        mRootView?.findViewById<RelativeLayout>(R.id.ll_change_camera)
            ?.clickWithTrigger {
                // Switching is refused while the house is in maintenance, which
                // fetchIsOperateStatus reports.
                if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true) {
                    toast("当前猫屋正在维护中，暂不可切换视角!")
                    return@clickWithTrigger
                }
                // streamIndex defaults to 1 when there is no block data.
                PetRecTraceManager.getRecTraceManager(mAdSource)?.cameraTrackClick(
                    fetchCurrentBlockData()?.streamIndex ?: 1,
                    fetchCurrentBlockData()?.catHouseId,
                    fetchCurrentBlockData()?.extra_info ?: "",
                    hashMapOf(
                        "page_order" to (position.toString()),
                        "" to (fetchCurrentBlockData()?.catHouseDetail?.cat?.toString()
                            ?: ""),
                        "level" to (fetchCurrentBlockData()?.catHouseDetail?.plateWeight
                            ?: ""),
                        "rec_info" to (fetchCurrentBlockData()?.rec_info
                            ?: ""),
                    )
                )
                Logger.debugWithTag("", "")
                // The switch itself is left to whichever module handles "changeLiveCamera";
                // fromSource 0 and isCLickBtn true let it tell a button press from other triggers.
                this@PetLiveBottomViewModule.notifyData(
                    PetModuleData().also {
                        it.dataType = "changeLiveCamera"
                        it.extraData = HashMap<String, Any>().also {
                            it["fromSource"] = 0
                            it["isCLickBtn"] = true
                        }
                    })
            }
    }

    /**
     * Gates run in order: login first, then maintenance. After that the feed goes either to the
     * pay-with-light modal or to PetFeedManager's own flow.
     */
    private fun realFeed() {
        if (HelloRouter.getService(IAccountService::class.java)?.isLogin != true) {
            HelloRouter.openPath(activity, "/user/login")
            return
        }
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true) {
            toast("当前猫屋正在维护中，暂不可投喂!")
            return
        }
        // True only when a saved light message exists and its modalDetailData holds "payKey". A
        // null message or null detail data gives false.
        val isShowPayDialog = payWithLightModalData?.modalDetailData != null &&
                payWithLightModalData?.modalDetailData?.containsKey("payKey") ?: false
        // isPayWithLightModal and payWithLightModalData are both filled from notifications
        // ("isPayWithLightModal" and "saveLightTCP"), so both must have arrived for the modal
        // route to be taken.
        if (isPayWithLightModal && isShowPayDialog) {
            val petModuleData = PetModuleData()
            petModuleData.dataType = "payWithLightModal"
            this@PetLiveBottomViewModule.notifyData(petModuleData)
        } else {
            // On success the module notifies a recharge with (2, ""). When the house reports zero
            // user subscriptions it re-queries the room count; otherwise it asks other modules to
            // refresh block data. If liteInfo is missing, null == 0 is false, so the refresh
            // notice is sent. Either way the feed button text is then cleared.
            PetFeedManager.getInstance().setFeedSuccessCallback { flag ->
                Logger.debugWithTag("fedd", "setFeedStatusCallback ${flag}")
                if (flag) {
                    PetLiveTabServiceInstance
                        .notifyRecharge(2, "")
                    val isNeedRefreshBlocks =
                        (fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.userSubsCount == 0)
                    if (isNeedRefreshBlocks) {
                        blockDataService?.queryRoomCount(fetchCurrentBlockData()?.catHouseId ?: "") { _, _ ->
                        }
                    } else {
                        this@PetLiveBottomViewModule.notifyData(PetModuleData().also {
                            it.dataType = "subscribe_refresh_block_data"
                        })
                    }
                    resetFeedButtonText()
                }
            }
            // Called with true or false for the alert's page in or out, which drives the expose
            // tracking. On true with the player at position 0, it also clears PetUbtUtils.roomId
            // and tells the data service about the stream link, with the type flag derived from
            // streamLinkType and streamLink.
            PetFeedManager.getInstance().setAlertCallback {
                pageInOutExposeTrack(it)
                if (fetchPlayControl()?.getCurrentPosition() == 0 && it) {
                    PetUbtUtils.roomId = ""
                    blockDataService?.notifyStreamLink(
                        fetchCurrentBlockData()?.catHouseId ?: "",
                        if (fetchCurrentBlockData()?.streamLinkType == 2 || (fetchCurrentBlockData()?.streamLink?.endsWith(
                                ""
                            ) == true)
                        ) 1 else 0, null
                    )
                }
            }
            PetFeedManager.getInstance()
                .setShareImageUrl(fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: "")
            // Copies the anchor info into a new map, giving the manager its own HashMap; missing
            // block data gives an empty one.
            PetFeedManager.getInstance().setAnchorInfoMap(
                HashMap<String, String>().also {
                    it.putAll(fetchCurrentBlockData()?.fetchAnchorInfoMap() ?: HashMap())
                }
            )
            //去更新图片
            setShareImage()
            // While feeding, media changes on sent messages are passed on to other modules as
            // "onMsgMediaInfoChanged".
            PetFeedManager.getInstance().setMsgDataChangeCallback(object : IMsgDataChange {
                override fun onMsgMediaInfoChanged(
                    uuid: String,
                    msgInfo: BlockSendMsgData?
                ) {
                    this@PetLiveBottomViewModule.notifyData(PetModuleData().also {
                        it.dataType = "onMsgMediaInfoChanged"
                        it.data = msgInfo
                    })
                }
            })
            //是否支持直播流录制
            val support = isSupportLiveStreamRecord(true, null)
            if (support) {
                initMediaRecorder()
                PetFeedManager.getInstance()
                    .switchMediaRecorder(mediaRecorder, fetchCurrentBlockData()?.catHouseId)
            }
            PetRecTraceManager.dslFeedAdsource
            PetFeedManager.getInstance()
                .startFeedFlow(activity, fetchCurrentBlockData(), support)
        }
    }

    /**
     * Saves mAdSource in dslFeedAdsource before tracking. The anchor info map is merged last, so
     * its entries replace earlier keys with the same name.
     */
    private fun clickFeedUbt() {
        PetRecTraceManager.dslFeedAdsource = mAdSource
        PetRecTraceManager.getRecTraceManager(mAdSource)?.feedTrackClick(
            fetchCurrentBlockData()?.catHouseId,
            fetchCurrentBlockData()?.extra_info,
            HashMap<String, String>().also {
                it["page_order"] = position.toString()
                it[""] =
                    fetchCurrentBlockData()?.catHouseDetail?.cat?.toString()
                        ?: ""
                it["level"] =
                    fetchCurrentBlockData()?.catHouseDetail?.plateWeight
                        ?: ""
                it["rec_info"] = fetchCurrentBlockData()?.rec_info
                    ?: ""

                it.putAll(fetchCurrentBlockData()?.fetchAnchorInfoMap() ?: LinkedHashMap())

            }
        )
    }

    /**
     * The text becomes empty when the info or its text is null. The gif is loaded only when
     * iv_feed_icon exists inside in_comment_view, and in that case iv_feed_icon_gif must exist in
     * the root, because it is looked up with !!.
     */
    private fun resetFeedButtonView(feedButtonInfo: CatFeedButtonInfo?) {
        val textView =
            mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)?.findViewById<TextView>(
                R.id.tv_feed_tip
            )
        textView?.text = feedButtonInfo?.text ?: ""
        if (mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)
            ?.findViewById<ImageView>(R.id.iv_feed_icon) != null
        ) {
            (mRootView?.findViewById<ImageView>(R.id.iv_feed_icon_gif))!!.visibility = View.VISIBLE
            var icon = feedButtonInfo?.icon
            doGifImg(
                icon,
                mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)
                    ?.findViewById<ImageView>(R.id.iv_feed_icon_gif)
            )
        }
    }

    /**
     * Clears only the tip text; the feed icons keep their current state.
     */
    private fun resetFeedButtonText() {
        mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)
            ?.findViewById<TextView>(R.id.tv_feed_tip)
            ?.text = ""
    }

    /**
     * Returns silently when the url, the view or the context is missing. The drawable goes to a
     * SimpleTarget instead of straight into the view, so it can be set to loop forever and started
     * by hand; a null resource clears the image.
     */
    private fun doGifImg(imgUrl: String?, gifImg: ImageView?) {
        if (imgUrl == null || gifImg == null || context == null) {
            return
        }
        Glide.with(context).load(imgUrl).into(object : SimpleTarget<GlideDrawable>() {
            override fun onResourceReady(
                resource: GlideDrawable?,
                glideAnimation: GlideAnimation<in GlideDrawable>?
            ) {
                gifImg.setImageDrawable(resource)
                resource?.setLoopCount(GlideDrawable.LOOP_FOREVER)
                resource?.start()
            }
        })
    }

    /**
     * Feed content values come from PetFeedManager. When they are missing, toString yields the
     * text "null" for lovecoin and scene. isfreecatfood is "1" only for card type 1, while
     * isfreedonggan and iscatfood are fixed values. Anchor info is merged before scene, so the
     * scene value wins over an anchor entry with that key.
     */
    private fun pageInOutExposeTrack(isPageIn: Boolean) {
        val map = HashMap<String, String>()
        map["extra_info"] = PetUbt.mergeExtraInfo(
            fetchCurrentBlockData()?.extra_info,
            PetFeedManager.getInstance().getUserFeedContent()?.extraInfo
        )

        map["isfreecatfood"] =
            if (PetFeedManager.getInstance().getUserFeedContent()?.card?.type == 1) "1" else "0"
        map["isfreedonggan"] = "0"
        map["iscatfood"] = "1"
        map["isdonggan"] =
            fetchCurrentBlockData()?.catHouseDetail?.supportFreezeDrying.toString()
        map["lovecoin"] =
            PetFeedManager.getInstance().getUserFeedContent()?.leftFeedMoney.toString()
        map.putAll(fetchCurrentBlockData()?.fetchAnchorInfoMap() ?: HashMap())
        map["scene"] =
            PetFeedManager.getInstance().getUserFeedContent()?.topPattern?.scene.toString()
        if (isPageIn) {
            livePresenter.trackPageShow(
                fetchCurrentBlockData()?.catHouseId ?: "",
                map
            )
        } else {
            livePresenter.trackPageOut(
                fetchCurrentBlockData()?.catHouseId ?: "",
                map
            )
        }
    }

    /**
     * Asks for the top subscribe tip only when the gesture-scroll guide flag is set in default
     * preferences; otherwise nothing happens.
     */
    private fun handleAllTipDialog() {
        if (SPHandle.getDefault(context).getBoolean("pet_live_gesture_scroll_guide_key")) {
            Logger.debugWithTag("", "${isGuardLivePage}---${isCatSmallWindowStyle}")

            this@PetLiveBottomViewModule.notifyData(PetModuleData().also {
                it.dataType = "showTopSubscribeTip"
            })

        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Share text is replaced only when firstText is non-empty, so an empty config keeps the
        // existing text. The feed button then follows the BlockRoomData payload. Other payload
        // types are ignored, and any exception in that part is swallowed.
        if (petModuleData.dataType == "refresh_subscribe_view_data") {
            if (!TextUtils.isEmpty(PetConfigInstance.firstText)) {
                mRootView?.findViewById<TextView>(R.id.tv_share_earn_coin)
                    ?.setText(PetConfigInstance.firstText)
            }
            changeShareIcon()
            handleShareAnimator()
            try {
                if (petModuleData.data != null && petModuleData.data is BlockRoomData) {
                    val blockRoomData = petModuleData.data as BlockRoomData
                    if (blockRoomData.catHouseDetail != null &&
                        blockRoomData.catHouseDetail?.liteInfo != null
                    ) {
                        val feedButtonInfo = blockRoomData.catHouseDetail?.liteInfo?.feedButtonInfo
                        if (feedButtonInfo != null) {
                            resetFeedButtonView(blockRoomData.catHouseDetail?.liteInfo?.feedButtonInfo)
                        } else {
                            resetFeedButtonText()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else if (petModuleData.dataType == "stop_record_video") {
            // Stops the shared recorder with (true, 0), the same arguments sendMessage uses for a
            // kept recording.
            mediaRecorder?.stopRecord(true, 0)
        } else if (petModuleData.dataType == "changeShareIcon") {
            changeShareIcon()
        } else if (petModuleData.dataType == "isPayWithLightModal") {
            // The cast needs a non-null Boolean payload; null or any other type throws here.
            isPayWithLightModal = petModuleData.data as Boolean
        } else if (petModuleData.dataType == "handleAllTipDialog") {
            handleAllTipDialog()
        } else if (petModuleData.dataType == "saveLightTCP") {
            // Nullable cast, so a null payload clears the saved message and turns off the modal
            // route in realFeed.
            payWithLightModalData = petModuleData.data as BlockChatMessageItemData?
        } else if (petModuleData.dataType == "change_anchor_live_big_full_window") {
            Logger.debugWithTag("", "${isGuardLivePage}---${isCatSmallWindowStyle}")
            if (isGuardLivePage == true) {
            }

        } else if(petModuleData.dataType == "notice_click_to_stock_food") {
            realFeed()
        }
    }

    /**
     * The shared flag selects the shared icon first. When fourthFlag is set, it then overrides
     * that choice: the default gold icon if fourthText is empty, otherwise the image loaded from
     * fourthText.
     */
    private fun changeShareIcon() {
        if (context == null) return
        val v = mRootView
            ?.findViewById<LinearLayout>(R.id.in_comment_view)
            ?.findViewById<ImageView>(R.id.iv_live_share_coin)
        if (fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.shared == true) {
            v?.setImageResource(R.drawable.pet_live_share_content)
        }
        if (PetConfigInstance.fourthFlag) {
            //如果为空显示 默认样式
            if (TextUtils.isEmpty(PetConfigInstance.fourthText)) {
                v?.setImageResource(R.drawable.pet_share_live_coin_gold_icon)
            } else {
                Glide.with(context)
                    .load(PetConfigInstance.fourthText)
                    .asBitmap()
                    .dontAnimate()
                    .into(v)
            }
        }
    }

    /**
     * Without a context nothing is stored. Otherwise the bitmap, even a null one, replaces
     * snapshotBitmap and goes to the dialog. A non-null frame is re-encoded as JPEG at quality 80
     * in memory and loaded into iv_pet_live_snapshot, which needs mRootView to be present because
     * of the !!.
     */
    internal fun snapshotSendMsg(bitmap: Bitmap?) {
        Logger.debugWithTag("", "${bitmap != null}")
        if (context != null) {
            snapshotBitmap = bitmap
            sendMsgDialog?.setSnapshot(bitmap)
            val outputStream = ByteArrayOutputStream()
            if (snapshotBitmap != null) {
                snapshotBitmap?.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                val builder = Glide.with(context)
                    .load(outputStream.toByteArray())
                    .asBitmap()
                    .dontAnimate()
                val snapshotView = mRootView!!.findViewById<View>(R.id.iv_pet_live_snapshot)
                builder.into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        (snapshotView as? ImageView)?.setImageBitmap(resource)
                    }
                })
            }
        }
    }

    private var petRecordLogger: PetUMengLogger? = null
    /**
     * Written on every comment click and read by both blocks of sendMessage.
     */
    private var lastRequestRecordState = false
    private var lastRequestTime = 0L
    /**
     * The config flag is checked first and && short-circuits, so when it is off the stream check,
     * with its log and upload, does not run.
     */
    private fun isSupportRecordWhenChat(
                                        checkIsRecorinding: Boolean,
                                        logger: PetUMengLogger?): Boolean {
        val enable = PetConfigInstance.fifthFlag
        Log.d("live", "isSupportRecordWhenChat - config enable = $enable" )
        logger?.addLog("config enable = $enable")

        return enable && isSupportLiveStreamRecord(checkIsRecorinding, logger )

    }

    /**
     * Support needs a live player, the productor check on the player, no record block in the media
     * module, and the ABI check to pass. With checkIsRecorinding true it also needs no recording
     * in progress. A missing player makes isLivePlaying false, so the result is false. Every call
     * logs and uploads its inputs through uploadRecordInfo.
     */
    private fun isSupportLiveStreamRecord(checkIsRecorinding: Boolean = true,
                                          logger: PetUMengLogger?): Boolean {
        val isLivePlaying = fetchPlayControl()?.isLivePlaying()?:false
        val liveType = fetchPlayControl()?.getCurrentPosition()
        val isTencent = PetMediaModule.INSTANCE.isTencent(fetchPlayControl()?.getProductor())
        val isInRecording = mediaRecorder?.isRecording ?:false
        val abi = HuskyAPM.getAbiInfo()
        val isEnableArm7 = (abi == "")
        val isEnableBySafeMode = !PetMediaModule.INSTANCE.isRecordBlocked()
        val msg = "isSupportLiveStreamRecord - configenable = ${PetConfigInstance.fifthFlag}, live mode = $isLivePlaying, " +
                "live type = $liveType, isTencent = $isTencent, isInRecording = $isInRecording" +
                " isEnableBySafeMode = $isEnableBySafeMode" +
                "$abi"
        Log.d("live",msg )
        logger?.addLog(msg)
        PetMediaModule.INSTANCE.uploadRecordInfo("isopen", msg)
        val support = isLivePlaying && isTencent && isEnableBySafeMode && isEnableArm7
        return if(checkIsRecorinding){
            support && !isInRecording
        } else{
            support
        }
    }

    private fun initEnterCatHouseListener() {
        mRootView?.findViewById<RelativeLayout>(R.id.ll_enter_cat_house)
            ?.clickWithTrigger {
                // On the guard live page, leaving for another house is refused with a toast before
                // any tracking.
                if (isGuardLivePage == true) {
                    toast("当前正在直播，暂不支持进入其他页面哦")
                    return@clickWithTrigger
                }
                PetUbt.trackClickHash(
                        PetClickEvent(
                                "miaowa_entertheroom",
                                "miaowa_homepage"
                        ),
                        hashMapOf(
                        "blockId" to (fetchCurrentBlockData()?.localBlockId
                            ?: ""),
                        "blockType" to fetchCurrentBlockData()?.type.toString(),
                        "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(
                            mAdSource
                        )?.getTraceId() ?: ""),
                    )
                )
                PetRecTraceManager.getRecTraceManager(
                    mAdSource
                )?.inHouseTrackClick()
                goCatDetailPage()
            }
    }

    /**
     * While live, the next snapshot becomes PetFeedManager's thumb bitmap; otherwise the thumb is
     * set to null. This replaces snapshotCallBack, so a pending comment-path snapshot would go
     * here instead.
     */
    private fun setShareImage() {
        if (fetchPlayControl()?.isLivePlaying() == true) {
            snapshotCallBack = {
                PetFeedManager.getInstance().setThumbBitmap(it)
            }
            fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
            fetchPlayControl()?.snapshot()
        } else {
            PetFeedManager.getInstance().setThumbBitmap(null)
        }
    }

    /**
     * Filled by "saveLightTCP" and read by realFeed to decide on the modal route.
     */
    private var payWithLightModalData: BlockChatMessageItemData? = null
    private var isPayWithLightModal = false
    /**
     * Set while the share Lottie animation plays so handleShareAnimator does not start it again.
     */
    private var isRunShareAnimator = false
    /**
     * Dismisses any previous dialog before creating one. activity!! requires the module to be
     * attached to an activity.
     */
    private fun showSendMessageDialog() {
        sendMsgDialog?.dismiss()
        sendMsgDialog = PetSendMessageDialog(
            activity!!, "", null,
            object : PetSendMessageDialog.Companion.ISendMessage {
                // The first block only decides whether to flush the record log. For example, with
                // chatMini 2000, a send 3000 ms after the click, a recordTime of 1500 and no auto
                // stop, forceStopRecord becomes true and the log is flushed. Exceptions there are
                // swallowed so logging cannot block the send.
                override fun sendMessage(recordId: String, text: String, isSendBitmap: Boolean) {
                    var forceStopRecord = false
                    val recordMaxTime = PetMediaModule.INSTANCE.recordTimeConfig?.chatMini ?: 2000
                    try {
                        Log.d(
                            "live",
                            "media record = $mediaRecorder, lastRequestRecordState = $lastRequestRecordState"
                        )
                        if (lastRequestRecordState) {
                            val recorder = mediaRecorder
                            if (recorder != null) {
                                val timeInterval = System.currentTimeMillis() - lastRequestTime
                                if (timeInterval > recordMaxTime
                                    && recorder.recordTime <= recordMaxTime
                                    && !recorder.isAutoStoped
                                ) {
                                    forceStopRecord = true
                                    petRecordLogger?.addLog(
                                        "request duration = $timeInterval, record time = ${recorder.recordTime}, auto stop = " +
                                                "${recorder.isAutoStoped}"
                                    )
                                }
                            }
                        } else {
                            forceStopRecord = true
                        }
                        if (forceStopRecord) {
                            petRecordLogger?.flush()
                        }

                    } catch (e: Exception) {
                    }

                    // Checked with checkIsRecorinding false, so the recording now running does not
                    // count against support. This branch sends only when a recorder exists.
                    if (isSupportRecordWhenChat(false, null) && recordId.hasContent()) {
                        val recorder = mediaRecorder
                        if (recorder != null) {
                            var duration = recorder.recordTime
                            val mediaInfo = MsgMediaInfo()
                            //需要区分当前录像时间是否满足需要求
                            mediaInfo.type = 2
                            Log.d(
                                "live",
                                "is auto stopped = ${mediaRecorder?.isAutoStoped}, recordTime = $duration"
                            )
                            Log.d("live", "record chat min time = $recordMaxTime")
                            // If the recorder has not stopped by itself and the recording is at
                            // most chatMini long, or no image was asked for, the pending entry is
                            // removed and the type is lowered to 1. The recording is then stopped
                            // either way. An auto-stopped recorder keeps type 2 and is not stopped
                            // again. For example, 3500 ms with an image keeps type 2.
                            if (mediaRecorder?.isAutoStoped == false) {
                                if (duration <= recordMaxTime || !isSendBitmap) {
                                    Log.d("message", "record time is to short, ignore this video request")
                                    BlockMessageMgr.getInstance().removeMsgData(recordId)
                                    mediaInfo.type = 1
                                }
                                mediaRecorder?.stopRecord(true, 0)
                            }
                            sendChatMessage(recordId, text, isSendBitmap, mediaInfo)
                        }
                    } else {
                        // Sent without a record id or media info, so only text and an optional
                        // snapshot image go out.
                        sendChatMessage(null, text, isSendBitmap)
                    }
                }
            })
        // If the dialog closes without sending, the pending message is removed by the dialog's
        // record id and the recorder is stopped with false. The sent flag is always reset so the
        // next dialog starts clean.
        sendMsgDialog?.setOnDismissCallback {
            if (sendMsgDialog?.isMessageSent() == false) {
                //需要立马取消
                BlockMessageMgr.getInstance().removeMsgData(sendMsgDialog?.getRecordId() ?: "")
                mediaRecorder?.stopRecord(false, 0)
            }
            sendMsgDialog?.setMessageSent(false)
        }
        sendMsgDialog?.show()
    }

    /**
     * Returns without sending when there is no context. The snapshot is written to a cache file
     * named by the current time plus ".jpg" only when an image is requested and a frame exists;
     * otherwise imgPath stays empty. The request always uses type 2, and its result is ignored.
     */
    private fun sendChatMessage(
        id: String?,
        msg: String?,
        autoBitmap: Boolean?,
        mediaInfo: MsgMediaInfo? = null
    ) {
        if (context == null) return
        var imagePath = ""
        if (autoBitmap == true && snapshotBitmap != null) {
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            imagePath = FileUtils.getCacheDirPath(context).toString() + fileName
            FileUtils.createFile(imagePath)
            val imageFile = File(imagePath)
            FileUtils.saveBitmap(snapshotBitmap, imageFile)
            imagePath = imageFile.absolutePath
        }
        blockDataService?.sendCatHouseMessage(CatHouseSendMessageRequest().also {
            it.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
            it.message = msg ?: ""
            it.imgPath = imagePath
            it.mediaInfo = mediaInfo
            it.uuid = id
            it.type = 2
        }) { order, data ->
        }
    }

    /**
     * The route carries the current catHouseId, or the text "null" when there is no block data.
     */
    private fun goCatDetailPage() {
        //跳转到当前猫屋详情 页面
        val url = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-index/cathouse-index?catHouseId%3D${
        fetchCurrentBlockData()?.catHouseId ?: "null" }"
        WebStarter.from(context)
            .url(url)
            .start()
    }

    /**
     * Plays only when no run is in progress, a context exists, coinIconFlag is true and fourthFlag
     * is still false. When the animation reaches fraction 1 it swaps the Lottie view for the share
     * icon. It then sets fourthFlag, so later calls skip the animation and changeShareIcon shows
     * the configured icon.
     */
    private fun handleShareAnimator() {
        if (isRunShareAnimator || context == null) return
        val shareImageView = mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)
            ?.findViewById<ImageView>(R.id.iv_live_share_coin)
        if (fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.coinIconFlag == true) {
            if (!PetConfigInstance.fourthFlag) {
                val anchorImageView =
                    mRootView?.findViewById<LinearLayout>(R.id.in_comment_view)
                        ?.findViewById<LottieAnimationView>(R.id.pet_live_share_lottie)
                if (anchorImageView != null) {
                    anchorImageView.visibility = View.VISIBLE
                    anchorImageView.imageAssetsFolder = "image/"
                    anchorImageView.addAnimatorUpdateListener {
                        if (it.animatedFraction == 1f) {
                            shareImageView?.visibility = View.VISIBLE
                            anchorImageView.visibility = View.GONE
                            if (TextUtils.isEmpty(PetConfigInstance.fourthText)) {
                                shareImageView?.setImageResource(R.drawable.pet_share_live_coin_gold_icon)
                            } else {
                                Glide.with(anchorImageView.context)
                                    .load(PetConfigInstance.fourthText)
                                    .asBitmap()
                                    .dontAnimate()
                                    .into(shareImageView)
                            }
                            PetConfigInstance.fourthFlag = true
                            isRunShareAnimator = false
                        }
                    }
                    isRunShareAnimator = true
                    anchorImageView.playAnimation()
                }
            }
        }
    }

    override fun realOnPause() {

    }

    /**
     * On every resume this module's recorder, possibly null, is registered again with
     * PetFeedManager for the current cat house.
     */
    override fun realOnResume() {
        PetFeedManager.getInstance()
            .switchMediaRecorder(fetchMediaRecord(), fetchCurrentBlockData()?.catHouseId)
    }

    override fun onDestroyView() {

    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }
}
