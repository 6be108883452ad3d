/*
 * Shows an animated guide image for a paid light-feeding offer on a feed block, opens a payment
 * dialog from it, and on resume may request and show a guide bubble on the bottom tab. Other
 * modules drive it through onReceiveNotifyData: "saveLightTCP" stores the offer data,
 * "loadFeedLightImg" loads the image and starts the scale-in animation, "payWithLightModal" opens
 * the dialog and then hides the guide, and "cleanFeedLightTCPData" only hides it. Results go back
 * out as PetModuleData notifications such as "hide_light_anim", "startWebViewAnim" and
 * "light_pay_success". If "saveLightTCP" has not arrived first, the image and dialog use fallback
 * values. Three handlers schedule the delayed work, and onDestroyView clears all of them.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.PetHomeUbtUtil
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.PetWukongCommonAlert
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import java.text.SimpleDateFormat
import java.util.Date

class PetLiveFeedGuidViewModule : PetBaseViewModule {

    /**
     * Both guide views are looked up in initView and stay null until then.
     */
    private var petTouWeiGuidImg: ImageView? = null
    private var petTouWeiGuidIcon: ImageView? = null
    /**
     * Holds the data from the last "saveLightTCP" notification; its modalDetailData map supplies
     * the image URL and the dialog fields. Cleanup does not reset it, so the dialog callbacks can
     * still read it after the guide is hidden.
     */
    var payWithLightModalData: BlockChatMessageItemData? = null
    private var isFeedLightTCP: Boolean = false
    /**
     * Created on the first payment success and reused after that; it may still be null when
     * onDestroyView runs.
     */
    var mHandler: Handler? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the module.
     */
    private var mainHandler = Handler()
    private val bubbleHandler = Handler(Looper.getMainLooper())
    /**
     * Lazy, so the presenter is only built once the bubble path reaches getUserConfig.
     */
    private val livePresenter by lazy {
        PetLiveBlockPresenter()
    }


    constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) : super(container, iPetFlowView)

    override fun initView() {
        super.initView()
        petTouWeiGuidImg = view.findViewById(R.id.pet_tou_wei_guid_img)
        petTouWeiGuidIcon = view.findViewById(R.id.pet_tou_wei_guid_icon)
    }


    override fun fetchModuleName(): String {
        return PetLiveFeedGuidViewModule::class.java.simpleName
    }


    /**
     * The URL is the "buttonText" entry of modalDetailData if that key exists, otherwise the
     * default. A key holding null gives a null url, and the load falls back to the default. The
     * animation starts 300 ms after the load is requested.
     */
    fun loadFeedLightImg(showTime: Int?) {
        val defaultUrl = "https://assets.example/pet_tou_wei_guide.png"
        val url = if (payWithLightModalData?.modalDetailData != null) {
            if (payWithLightModalData?.modalDetailData?.containsKey("buttonText") == true) {
                payWithLightModalData?.modalDetailData?.get("buttonText")?.toString()
            } else {
                defaultUrl
            }
        } else {
            defaultUrl
        }
        context?.let {
            // The !! throws if initView has not run yet.
            Glide.with(it).load(url ?: defaultUrl).into(petTouWeiGuidImg!!)
        }
        // start anim
        mainHandler.postDelayed({
            startScaleInAnim(showTime)
        }, 300)
    }


    //弹出充值弹窗
    private fun showFeedWithLightDialog() {

        // Builds the dialog arguments from the modalDetailData keys payText, rechargeKey, payKey
        // and payButtonText. Any exception while building or showing the dialog is only logged, so
        // no dialog appears.
        try {
            val data: MutableMap<Any?, Any?> = hashMapOf()

            data["dialogMessage"] = payWithLightModalData?.modalDetailData?.get("payText")
            data["productionId"] = payWithLightModalData?.modalDetailData?.get("rechargeKey")
            data["title"] = "快来喂喂流浪猫猫吧!"
            data["payKey"] = payWithLightModalData?.modalDetailData?.get("payKey")
            data["timeLimit"] = "00:34:56"
            data["lottie-pay"] =
                payWithLightModalData?.modalDetailData?.get("payButtonText") ?: "https://assets.example/lamp-data.json"

            // The cast holds because every key put into the map above is a String.
            val alert = PetWukongCommonAlert(
                activity,
                (data as Map<String, Any?>),
                PetAlertPreload.getInstance().getUrl("feed_lamp_sign")
            )

            // Only the actions "paySucces" and "cancel" are handled; any other callback map is
            // just logged.
            alert.onCallNativeCallback {
                Log.d("uc", "onCallNative $it")

                if (it.containsKey("action")) {
                    if (it["action"] == "paySucces") {
                        payWithLightCallBack()
                        alert.dismiss()
                        PetModuleData().apply {
                            dataType = "light_pay_success"
                            notifyData(this)
                        }
                    } else if (it["action"] == "cancel") {
                        alert.dismiss()
                        if (checkNeedShowLandingFeedGuid()) {
                            // The flag is removed before the landing notification, so later
                            // cancels skip the landing guide until something stores "true" again.
                            PetDataCache.remove("PET_SHOW_LANDING_FEED_KEY")
                            PetModuleData().apply {
                                dataType = "com.live.feed.landing"
                                notifyData(this)
                            }
                        }
                    }
                }
            }

            alert.show()
        } catch (e: Exception) {
            Log.e("uc", "showFeedWithLightDialog error", e)
        }
    }

    /**
     * Returns true only if the block has no liteInfo or feedCatHouseNumber is 0, the cached flag
     * is "true", and today's yyyyMMdd string differs from the stored day. On true it stores
     * today's string, so a second call on the same day returns false.
     */
    private fun checkNeedShowLandingFeedGuid(): Boolean {
        val dataBlockData = fetchCurrentBlockData()
        val liteInfo = dataBlockData?.catHouseDetail?.liteInfo
        if (liteInfo != null && liteInfo.feedCatHouseNumber != 0) {
            return false
        }
        if (PetDataCache.getString2("PET_SHOW_LANDING_FEED_KEY", "false") != "true") {
            return false
        }
        val dateString = SimpleDateFormat("yyyyMMdd").format(Date())
        if (dateString == PetDataCache.getString2("PET_SHOW_LANDING_FEED_DAY_KEY", "")) {
            return false
        }
        PetDataCache.putString("PET_SHOW_LANDING_FEED_DAY_KEY", dateString)
        return true
    }

    //购买结束回调
    private fun payWithLightCallBack() {

        // After a 1 s delay it copies the ad source into PetRecTraceManager and then starts the
        // feed flow for the current block.
        if (mHandler == null) {
            mHandler = Handler()
        }
        mHandler?.postDelayed({
            PetRecTraceManager.dslFeedAdsource = iPetFlowView.fetchAdSource()
            PetFeedManager.getInstance().startFeedFlow(activity, fetchCurrentBlockData())
        }, 1000)
    }

    /**
     * Tells other modules that the modal is gone, hides both guide views, and asks listeners to
     * hide the light animation.
     */
    private fun cleanFeedLightTCPData() {
        PetModuleData().apply {
            dataType = "isPayWithLightModal"
            data = false
            notifyData(this)
        }

        this.isFeedLightTCP = false
        petTouWeiGuidImg?.visibility = View.GONE
        petTouWeiGuidIcon?.visibility = View.GONE

        PetModuleData().apply {
            dataType = "hide_light_anim"
            notifyData(this)
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "payWithLightModal") {
            payWithLightModal()
        } else if (petModuleData.dataType == "cleanFeedLightTCPData") {
            cleanFeedLightTCPData()
        } else if (petModuleData.dataType == "saveLightTCP") {

            // The data must be a BlockChatMessageItemData or null, otherwise the cast throws.
            this.payWithLightModalData = petModuleData.data as BlockChatMessageItemData?
            this.isFeedLightTCP = true
        } else if (petModuleData.dataType == "loadFeedLightImg") {
            // The data must be an Int or null. Null makes the guide hide after the 5 s default.
            loadFeedLightImg(petModuleData.data as Int?)
        }
    }

    /**
     * The dialog is shown before cleanup, so the guide is hidden while the dialog is open. The
     * click is tracked last.
     */
    private fun payWithLightModal() {
        showFeedWithLightDialog()
        cleanFeedLightTCPData()
        feedLightTipsClickUbt()
    }

    /**
     * Tracking failures are swallowed so they cannot break the click flow.
     */
    private fun feedLightTipsClickUbt() {
        try {
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_app_feedtips",
                    "miaowa_homepage", "miaowa"
                ), hashMapOf(),
                PetBaseUbtInfo().also {
                    it.adSource = mAdSource
                }
            )
        } catch (e: Exception) {

        }
    }

    //喂喂灯入场动画
    fun startScaleInAnim(showTime: Int?) {
        // Both views become visible, but only the image is animated.
        petTouWeiGuidImg?.visibility = View.VISIBLE
        petTouWeiGuidIcon?.visibility = View.VISIBLE

        val scaleInAnimation =
            AnimationUtils.loadAnimation(context, R.anim.pet_tou_wei_guide_scale)

        petTouWeiGuidImg?.startAnimation(scaleInAnimation)
        scaleInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            // When the scale-in ends, listeners get "startWebViewAnim" after 600 ms, and the hide
            // countdown starts.
            override fun onAnimationEnd(p0: Animation?) {
                mainHandler.postDelayed({
                    PetModuleData().apply {
                        dataType = "startWebViewAnim"
                        notifyData(this)
                    }
                }, 600)

                // 动画结束后showTime秒(默认5秒)隐藏
                cancelLightModal(showTime)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        feedLightTipsExposeUbt()
        // If the friend bubble was already marked shown, the bottom tab is told to hide its tips
        // and reset the mine tab icon.
        if (SPHandle.getDefault(context).getBooleanOrDefault("SHOW_MINE_FRIEND_BUBBLE", false)) {
            val service = HelloRouter.getService(IBottomTabService::class.java)
            service?.notifyEvent("hideNewStyleTips", null)

            val service2 = HelloRouter.getService(IBottomTabService::class.java)
            service2?.notifyEvent("SET_SRC_MINE_TAB_ICON", null)
        }
    }

    /**
     * Example: a showTime of 3 posts the hide notification after 3000 ms, and null gives 5000 ms.
     * The callback is posted on the image view and only notifies; the views are hidden by whoever
     * handles "hide_light_anim".
     */
    private fun cancelLightModal(showTime: Int? = 5) {
        val time: Int = showTime ?: 5

        // showTime秒后隐藏
        petTouWeiGuidImg?.postDelayed({
            PetModuleData().apply {
                dataType = "hide_light_anim"
                notifyData(this)
            }
        }, time * 1000L)
    }

    private fun feedLightTipsExposeUbt() {
        try {
            PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_feedtips", "miaowa_app_feedtips"), hashMapOf(), PetBaseUbtInfo().also {
                it.adSource = mAdSource
            })
        } catch (e: Exception) {
        }
    }

    //不需要新加载数据
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun realOnResume() {
        //展示我的tab栏引导气泡
        showMineGuideBubble()
    }

    /** 显示我的tab栏引导气泡 **/
    private fun showMineGuideBubble() {
        val service = HelloRouter.getService(IBubbleService::class.java)
        service?.isShowTabBubble("IS_SHOWING_MINE_FRIEND_BUBBLE")
        val mineFriendBubble = SPHandle.getDefault(context).getBooleanOrDefault("SHOW_MINE_FRIEND_BUBBLE", false)
        // flagFour is set once a bubble has been shown. The next resume uses it up: it resets the
        // flag, clears the tab tips and icon, and returns without requesting another bubble.
        if (PetBaseConfig.flagFour) {
            PetBaseConfig.flagFour = false
            val service4 = HelloRouter.getService(IBottomTabService::class.java)
            service4?.notifyEvent("hideNewStyleTips", null)
            val service = HelloRouter.getService(IBottomTabService::class.java)
            service?.notifyEvent("SET_SRC_MINE_TAB_ICON", null)
            return
        }
        if (context == null) return
        val catGardenBefore = 2
        // Example: position 0 gives 1 < 2 and returns, so the bubble is only tried from the second
        // block on.
        if ((position + 1) < catGardenBefore) return
        val mineCatGardenBubble = SPHandle.getDefault(context).getBooleanOrDefault("SP_SHOW_MINE_CAT_GARDEN_GUIDE", false)
        // The request is made only when neither the friend bubble nor the cat garden guide has
        // been marked in preferences.
        if (!PetBaseConfig.flagFour && !mineFriendBubble && !mineCatGardenBubble) {
            val miaowaId = context?.let { PetBlockUtils.getMiaowaId(it) }
            //1秒后在主线程请求用户配置并展示气泡
            bubbleHandler.postDelayed({
                val getCurrentFlipMine = position
                val currentBlockPosition = fetchCurrentBlockPosition()
                if ((currentBlockPosition != null && getCurrentFlipMine == currentBlockPosition)) {
                    if (petTouWeiGuidImg?.visibility != View.VISIBLE) {
                        livePresenter.getUserConfig(miaowaId, 1) { data ->
                            if (data != null) {
                                // Nothing happens unless catComeTag is present. Setting flagFour
                                // and the preferences keeps the bubble from being requested on
                                // later resumes.
                                data.catComeTag?.let { tag ->
                                    PetBaseConfig.flagFour = true
                                    val service3 = HelloRouter.getService(IBottomTabService::class.java)
                                    service3?.notifyEvent("SHOW_MINE_BUBBLE_GUIDE", hashMapOf("content" to tag))
                                    SPHandle.getDefault(context).putBoolean2("SHOW_MINE_FRIEND_BUBBLE", true)
                                    SPHandle.getDefault(context).putString2("userCenterNewTip", "1")
                                    PetHomeUbtUtil.showBubbleTip(context, data.bubbleType)
                                }
                            }
                        }
                    }
                }
            }, 1000)
        } else {
            // One of the guides was already recorded, so the friend bubble is marked as shown.
            SPHandle.getDefault(context).putBoolean2("SHOW_MINE_FRIEND_BUBBLE", true)
        }
    }

    override fun realOnPause() {
    }


    override fun onDestroyView() {
        // Drops pending delayed work so that animations, the feed flow and the bubble request do
        // not run after the view is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        bubbleHandler.removeCallbacksAndMessages(null)
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_feed_guid_view_module_layout
    }
}
