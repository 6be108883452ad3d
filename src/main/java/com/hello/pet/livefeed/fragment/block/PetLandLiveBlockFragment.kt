/*
 * Runs a guided landing flow over bundled mock camera videos. It plays the top-camera clip,
 * overlays an animated switch-camera guide, and then plays the front-camera clip with an animated
 * feed guide. After that it moves through a chain of alerts: feeding, then complete, then either
 * the subscribe activity or an immediate hide, and finally a notification prompt before the
 * landing view is hidden. Login and the return from the subscribe activity are detected through
 * flags that onResume consumes once, not through the login observer. onViewCreated disables
 * bottom-tab clicks, registers with PetConfigService and creates the player; onDestroyView undoes
 * each of these.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.activity.BlockSubscribeTextureActivity
import com.hello.pet.livefeed.adapter.PetLiveChatAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.presenter.PetLandViewModel
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetLandCompleteAlert
import com.hello.pet.support.alert.wukong.PetLandFeedingAlert
import com.hello.pet.support.alert.wukong.PetLandNotificationAlert
import com.hello.pet.support.service.land.IPetLandService
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.PetNotificationUtils
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.ubt.PetLiveUbt
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.pet_land_live_fragment_layout.*

class PetLandLiveBlockFragment : PetBaseBlockFragment(), IPetLandService {
    // Registered in onViewCreated and unregistered in onDestroyView. All four callbacks are empty,
    // so login results are picked up in onResume through isAfterLoginAction.
    private lateinit var loginObserver: IAccountService.Observer
    private var isPlaying = false
    private lateinit var petLiveChatAdapter: PetLiveChatAdapter
    // Created in initPlayer. It is stopped and released in onDestroyView, so any use after that
    // needs initPlayer to build a new one first.
    private lateinit var player: IPlayer
    // Set just before the login page opens. onResume clears it the next time it runs and, if the
    // user is now logged in, continues to the feeding alert or hides the landing view.
    private var isAfterLoginAction = false
    private var petLandCompleteAlert: PetLandCompleteAlert? = null
    // A non-null value makes showNotificationAlert return early, so this alert is built and shown
    // at most once per fragment instance.
    private var petLandNotificationAlert: PetLandNotificationAlert? = null
    private var petLandFeedingAlert: PetLandFeedingAlert? = null


    // When true, the top-camera step is skipped. The front clip loads and the feeding alert opens
    // at once, and completing the feed hides the view without a broadcast instead of opening the
    // subscribe activity.
    private var onlyShowFeed = false
    private var hasPreloadLive = false
    private var isRunningEnterAnim = false
    // Set when the subscribe activity launches. onResume consumes it after the user returns and
    // picks the notification alert or hiding.
    private var isAfterShowSubsribeActivity = false

    // Gates the 2-second delayed guide. The delayed callback sets it to true, and gotoNextFeedStep
    // resets it to false so the feed step can schedule its own guide.
    private var hasShowFeedGuidView = false

    // A queue consumed head-first. Each runEnterLiveAnim pass reads and removes index 0.
    private val enterNameList: MutableList<BlockChatMessageItemData> = ArrayList()

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Later passed to the chat adapter as its roomId.
        mAdSource = "miaowa_app_index_rec_top"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lives in the companion object, so the count is shared by every instance for the process
        // lifetime.
        landingShowCount++
        val handler = Handler()
        // Sends the start broadcast after 1000 ms. If the fragment has detached by then,
        // requireContext throws, and the exception is swallowed.
        handler.postDelayed({
            try {
                val it = Intent("com.hello.pet.landing.start")
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(it)

            } catch (ex: Exception) {

            }
        }, 1000)

    }

    // Process-wide state that outlives any single fragment and is reached through these accessors.
    companion object {

        private var landingShowCount = 0
        fun setLandingShowCount(landingShowCount: Int) {
            this.landingShowCount = landingShowCount
        }

        fun getLandingShowCount(): Int = landingShowCount

        /**
         * True from onViewCreated until hideLandFragment runs.
         */
        private var isLandFragmentRunning = false
        fun setLandFragmentRunning(landFragmentRunning: Boolean) {
            this.isLandFragmentRunning = landFragmentRunning
        }

        fun isLandFragmentRunning(): Boolean = isLandFragmentRunning

        /**
         * The map is kept as mData. onViewCreated reads its "onlyShowFeed" entry.
         */
        fun newInstance(map: Map<String, Any>?): PetBaseBlockFragment {
            val fragment = PetLandLiveBlockFragment()
            fragment.mData = map
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the mock-video flag on every view creation. After a login, onResume reads this
        // flag to choose between the feeding alert and hiding.
        val petSpUtils = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
        petSpUtils.putBoolean2("key_is_need_mock_video_land", false)

        val bottomTabService = HelloRouter.getService(IBottomTabService::class.java)
        // Paired with the "enableTabViewClick" event in onDestroyView.
        bottomTabService?.notifyEvent("disableTabViewClick", hashMapOf())
        isLandFragmentRunning = true

        PetLiveTabServiceInstance.setScrollEnabled(true)

        // Only a Boolean true enables this mode. A missing key or any other value, such as the
        // string "true", gives false.
        onlyShowFeed = mData?.get("onlyShowFeed") == true
        // Must run after onlyShowFeed is set, because initPlayer branches on it.
        initPlayer();

        hideFeedGuidView()

        // Lifts the forbid status 500 ms after the view is created. onDestroyView dispatches true
        // again.
        ll_fore_feed.postDelayed(
            {
                PetConfigService.dispatchLandForbidStatus(false)
            },
            500
        )

        // Removed again in onDestroyView.
        PetConfigService.addLandService(this)
        // refreshData fills fixed texts and avatars whatever block data is passed in.
        refreshData(fetchCurrentBlockData())
        // If the user is not logged in, the flag is set and the login page opens, and onResume
        // continues the flow on return. If logged in, the feeding alert opens directly.
        ll_fore_feed?.clickWithTrigger {
            PetUbt.trackClick(
                PetClickEvent(
                    "app_landing_touwei",
                    "app_landing"
                )
            )

            val accountService = HelloRouter.getService(IAccountService::class.java)
            if (accountService?.isLogin() != true) {
                isAfterLoginAction = true
                HelloRouter.openPath(context, "/user/login")
            } else {
                showFeedLoadingAlert()
            }

        }
        // Same login-or-feed logic as the feed overlay above; only the tracked click key differs.
        iv_land_feed_guid_icon?.clickWithTrigger {
            PetUbt.trackClick(
                PetClickEvent(
                    "app_landing_pic",
                    "app_landing"
                )
            )
            val accountService = HelloRouter.getService(IAccountService::class.java)
            if (accountService?.isLogin() != true) {
                isAfterLoginAction = true
                HelloRouter.openPath(context, "/user/login")
            } else {
                showFeedLoadingAlert()
            }

        }
        ll_feed?.clickWithTrigger {

        }

        initChatAdapter()

        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {}
            override fun onLoginCancel() {}
            override fun onLoginFailure() {}
            override fun onLogout() {}
        }
        accountService?.registerObserver(loginObserver)
    }


    private var feedDialog: HighlightPro? = null
    private var subscribeTipDialog: HighlightPro? = null

    // Set true in onDestroyView and false in onResume. While it is true, initPlayer builds a new
    // player because the old one was released.
    private var isDestoryView = false

    // Builds a new feeding alert on every call. The "landing_feed" action closes the page tracking
    // and moves on to the complete alert, and every action returns true.
    private fun showFeedLoadingAlert() {

        val petLandSpUtils = SPHandle.getNamed(context, "pet_land_sp")
        petLandSpUtils.putBoolean2("pet_land_is_display_key", true)

        hideFeedGuidView()

        // Resumes the video that showFeedGuidView paused. In onlyShowFeed mode this is the first
        // start of the prepared front clip.
        player.start()
        petLandFeedingAlert = PetLandFeedingAlert(requireActivity())

        petLandFeedingAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, pageEntityHashMap: Map<String, Any>?): Boolean {
                Logger.debugWithTag("land街猫", "loading alert ---${action}")

                if (action == "landing_feed") {

                    PetUbt.trackPageOutHash(
                        PetPageOutEvent("app_landingchuliang"),
                        hashMapOf()
                    )
                    showLandFeedCompleteAlert()
                }
                return true
            }
        })
        // This page event is closed by the matching page-out call when "landing_feed" fires.
        PetUbt.trackPage(
            PetPageEvent(
                "app_landingchuliang"
            )
        )
        petLandFeedingAlert?.show()
    }

    // Sets the flag before launching so that onResume can handle the return. Any exception from
    // the player or from requireContext is swallowed.
    private fun showSubScribeRecommendActivity() {
        try {
            player.pause()
            isAfterShowSubsribeActivity = true
            BlockSubscribeTextureActivity.start(requireContext(), 1)
        } catch (e: Exception) {

        }
    }

    // Dismisses the feeding alert before showing its successor. The complete button and a plain
    // dismiss lead to the same next step, but only the button records a click.
    private fun showLandFeedCompleteAlert() {
        petLandFeedingAlert?.dismiss()
        Logger.debugWithTag("land街猫", "登录成功true----showLandFeedCompleteAlert")

        petLandCompleteAlert = PetLandCompleteAlert(requireActivity())

        petLandCompleteAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, pageEntityHashMap: Map<String, Any>?): Boolean {
                Logger.debugWithTag("land街猫", "action loading feed alert¬----${action}")

                if (action == "landing_feed_complate" || action == "wukong.dismiss") {
                    petLandCompleteAlert?.dismiss()
                    if (action == "landing_feed_complate") {
                        PetUbt.trackClick(
                            PetClickEvent(
                                "app_landingsuccess_wancheng",
                                "app_landingsuccess"
                            )
                        )
                    }

                    PetUbt.trackPageOutHash(
                        PetPageOutEvent("app_landingsuccess"),
                        hashMapOf()
                    )
                    // Without the broadcast in onlyShowFeed mode; otherwise the subscribe activity
                    // opens, and its return is handled in onResume.
                    if (onlyShowFeed) {
                        hideLandFragment(false)
                    } else {
                        showSubScribeRecommendActivity()
                    }
                }
                return true
            }
        })

        PetUbt.trackPage(
            PetPageEvent(
                "app_landingsuccess"
            )
        )
        petLandCompleteAlert?.show()
    }

    // Always dismisses the complete alert. A second call returns right after that, because the
    // existing notification alert is reused, not rebuilt.
    private fun showNotificationAlert() {
        petLandCompleteAlert?.dismiss()
        if (petLandNotificationAlert != null) {
            return;
        }
        petLandNotificationAlert = PetLandNotificationAlert(activity)

        petLandNotificationAlert?.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, pageEntityHashMap: Map<String, Any>?): Boolean {
                Logger.debugWithTag("land街猫", "通知弹窗----${action}")
                // Whether the user taps the button or dismisses, page tracking closes and the
                // landing view hides with the finish broadcast.
                if (action == "landing_open_notification" || action == "wukong.dismiss") {
                    Logger.debugWithTag("land街猫", "点击我知道了")
                    PetUbt.trackPageOutHash(
                        PetPageOutEvent("app_landingxiaoxi"),
                        hashMapOf()
                    )
                    petLandNotificationAlert?.dismiss()
                    hideLandFragment()


                }
                return true
            }
        })
        // Stops the video before the final prompt. Nothing in this flow restarts it afterwards.
        player.stop()
        PetUbt.trackPage(
            PetPageEvent(
                "app_landingxiaoxi"
            )
        )
        petLandNotificationAlert?.show()
    }


    fun initPlayer() {
        // The player is created once per fragment view, with caching turned off. getPlayer()
        // must return an ExoPlayer Player for the cast to work.
        if (!this::player.isInitialized || isDestoryView) {
            player = PetExoPlayerImpl(
                requireContext(), PlayerParams().apply {
                    cacheEnabled = false
                }
            )
        }
        pet_player_view?.setPlayer(player.getPlayer() as Player)

        // Zooms the video to fill the view and turns off all controller UI, so the view shows only
        // the video.
        pet_player_view?.run {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            setControllerAutoShow(false)
            this.hideController()
            this.useController = false
            this.controllerHideOnTouch = true
            this.controllerAutoShow = false
            this.setShowRewindButton(false)
            this.setShowFastForwardButton(false)
            this.setShowNextButton(false)
            this.setShowPreviousButton(false)
            this.setShowMultiWindowTimeBar(false)
        }

        // The front clip is only prepared here. showFeedLoadingAlert then calls start, so playback
        // begins together with the alert.
        if (onlyShowFeed) {
            player.reset()
            player.setDataSource(
                "asset:///mock_video_front_mini.mp4"
            )
            player.prepare()
            showFeedLoadingAlert()
        } else {
            startPlayTopCameraVideo()
        }

    }

    // First step of the normal flow. After 2000 ms the switch-camera guide appears, at most once
    // until gotoNextFeedStep resets the gate.
    private fun startPlayTopCameraVideo() {
        player.setDataSource(
            "asset:///mock_video_top_mini.mp4"
        )
        player.prepare()
        player.start()
        if (!hasShowFeedGuidView) {
            pet_player_view?.postDelayed({
                showTopGuidView()

                hasShowFeedGuidView = true
            }, 2000
            )
        }
    }

    // Reset first because the player still holds the top clip. After 2000 ms the feed guide is
    // scheduled the same way as the top guide.
    private fun startPlayFeedCameraVideo() {
        player.reset()
        player.setDataSource(
            "asset:///mock_video_front_mini.mp4"
        )
        player.prepare()
        player.start()
        if (!hasShowFeedGuidView) {
            pet_player_view?.postDelayed({
                showFeedGuidView()

                hasShowFeedGuidView = true
            }, 2000
            )
        }
    }

    // Hides the feed overlay and shows the regular feed row. The page-out event pairs with the
    // "app_landing" page event in showFeedGuidView.
    private fun hideFeedGuidView() {
        iv_land_feed_guid_icon?.visibility = View.GONE
        pet_land_masker?.visibility = View.GONE
        ll_fore_feed?.visibility = View.GONE

        ll_feed?.visibility = View.VISIBLE

        PetUbt.trackPageOutHash(
            PetPageOutEvent("app_landing"),
            hashMapOf()
        )

    }


    // Pauses the video, shows the mask, fades in the switch overlay over 200 ms, then rotates the
    // icon from -60 to 0 degrees over 400 ms, for about 600 ms in all. The icon becomes visible
    // only when the rotation ends.
    private fun showTopGuidView() {
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "app_landing",
                "miaowa_app_mock_qiehuan_show"
            ),
            hashMapOf()
        )

        player.pause()
        pet_land_masker?.visibility = View.VISIBLE
        ll_change_camera?.visibility = View.INVISIBLE
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 200
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // nothing
            }

            override fun onAnimationEnd(animation: Animation?) {
                ll_fore_switch?.visibility = View.VISIBLE
                // 创建旋转动画（从-60度到0度）
                val rotateAnimation = RotateAnimation(
                    -60f, 0f,  // 起始角度，结束角度
                    Animation.RELATIVE_TO_SELF,
                    0.5779f,
                    Animation.RELATIVE_TO_SELF,
                    1f
                )

// 设置动画持续时间（毫秒）
                rotateAnimation.duration = 400

                rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        iv_land_switch_guid_icon?.visible()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })

                iv_land_switch_guid_icon?.startAnimation(rotateAnimation)

            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        ll_fore_switch?.startAnimation(alphaAnimation)
        // The overlay and the icon both lead to gotoNextFeedStep; only the tracked key differs.
        ll_fore_switch?.setOnClickListener {
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_app_mock_qiehuan_min_cli",
                    "app_landing"
                ),
                hashMapOf()
            )
            gotoNextFeedStep()
        }

        iv_land_switch_guid_icon?.setOnClickListener {
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_app_mock_qiehuan_cli",
                    "app_landing"
                ),
                hashMapOf()
            )
            gotoNextFeedStep()
        }
    }

    // Hides every guide overlay and shows the camera-switch row. It resets the gate so that
    // startPlayFeedCameraVideo schedules the feed guide.
    private fun gotoNextFeedStep() {
        ll_fore_switch?.invisible()
        iv_land_switch_guid_icon?.gone()
        iv_land_feed_guid_icon?.invisible()
        ll_fore_feed?.invisible()
        pet_land_masker?.invisible()
        ll_change_camera.visible()

        hasShowFeedGuidView = false

        startPlayFeedCameraVideo()
    }

    // When the stored "pet_show_land_guid" flag is true, the guide is skipped. The notification
    // alert then appears only if notifications are disabled, and nothing further happens
    // otherwise.
    private fun showFeedGuidView() {
        Log.d("pet", "showFeedGuidView")
        val petLandSpUtils = SPHandle.getNamed(context, "pet_land_sp")
        if (petLandSpUtils.getBoolean("pet_show_land_guid")) {
            if (!PetNotificationUtils.instance.isNotificationEnabled(context))
                showNotificationAlert()
            return
        }

        PetUbt.trackPage(
            PetPageEvent(
                "app_landing"
            )
        )


        // Same fade-then-rotate sequence as the top guide. Here the pivot sits at 74.76% of the
        // icon's width, on its bottom edge.
        player.pause()
        pet_land_masker?.visibility = View.VISIBLE
        ll_feed?.visibility = View.INVISIBLE
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 200
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // nothing
            }

            override fun onAnimationEnd(animation: Animation?) {
                ll_fore_feed?.visibility = View.VISIBLE
                // 创建旋转动画（从-60度到0度）
                val rotateAnimation = RotateAnimation(
                    -60f, 0f,  // 起始角度，结束角度
                    Animation.RELATIVE_TO_SELF,
                    0.7476f,
                    Animation.RELATIVE_TO_SELF,
                    1f
                )

// 设置动画持续时间（毫秒）
                rotateAnimation.duration = 400

                rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        iv_land_feed_guid_icon?.visible()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })

                iv_land_feed_guid_icon?.startAnimation(rotateAnimation)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        ll_fore_feed?.startAnimation(alphaAnimation)
    }

    // onResume stamps its start time on every resume.
    private val petUbtLiveInfo = PetLiveUbt.PetUbtLiveInfo()

    override fun getContentViewId(): Int {
        return  R.layout.pet_land_live_fragment_layout
    }

    // Builds the chat list from blockRoomData's messages and scrolls to the last item, so the
    // newest message is shown.
    private fun initChatAdapter() {
        petLiveChatAdapter = PetLiveChatAdapter(activity, blockRoomData?.messageList)
        petLiveChatAdapter.traceKey = blockRoomData?.catHouseName
        petLiveChatAdapter.roomId = mAdSource
        rv_chat?.setLayoutManager(LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false))
        rv_chat?.adapter = petLiveChatAdapter
        rv_chat?.adapter?.notifyDataSetChanged()
        rv_chat?.setPositionInBlockList(position ?: 0)
        rv_chat?.scrollToPosition(petLiveChatAdapter.getItemCount() - 1)

        // When scrolling stops and the list cannot scroll further up, older history is requested.
        rv_chat?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // newState: 0 -> 停止，1->拖动滑动 2->放手后惯性滑动
                    // 滑动到顶部不能再滑动了，这个时候去请求历史消息
                    if (!rv_chat.canScrollVertically(-50)) {
                        loadHistoryMsgMore()
                    }
                }
            }
        })
    }

    // The value 3 makes a block-page scroll cancel the room task. The cancel callback resets it to
    // 0.
    private var feedDialogType = 0
    override fun onTopTabChangePageSelect(tabPosition: Int) {
        super.onTopTabChangePageSelect(tabPosition)
    }

    // Every scroll-state change dismisses the subscribe tip. A missing catHouseId is sent as an
    // empty string.
    override fun onBlockPageScrollStateChanged(state: Int) {
        super.onBlockPageScrollStateChanged(state)
        subscribeTipDialog?.dismiss()
        if (feedDialogType == 3) {
            blockDataService?.cancelRoomTask(fetchCurrentBlockData()?.catHouseId ?: "") {
                Logger.debugWithTag("信息流", "关闭屯粮提示====$it")

                feedDialog?.dismiss()

                feedDialogType = 0
            }
        }
        // At idle the preload flag clears, and playback is marked stopped if this block is no
        // longer the current page.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            hasPreloadLive = false
            if (isPlaying && !isCurrentBlockPosition()) {
                isPlaying = false
            }
        }
    }

    override fun onBlockPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }


    // The result is moved onto the UI thread. If the activity is gone it is dropped, and only a
    // SUCCESS result is prepended as older messages.
    private fun loadHistoryMsgMore() {
        blockDataService?.loadChatHistory(
            fetchCurrentBlockData()
        ) { chatLoadstate: PetLoadingState, chatMessages: List<BlockChatMessageItemData>? ->
            activity?.runOnUiThread {
                if (chatLoadstate == PetLoadingState.SUCCESS) {
                    petLiveChatAdapter.prependMessages(chatMessages?.toMutableList())
                }
            }
        }
    }




    // Callers must make sure enterNameList is non-empty, because index 0 is read. Each pass slides
    // a banner in from the left, holds it, slides it out, removes the entry, and recurses while
    // entries remain.
    private fun runEnterLiveAnim() {
        if (ll_enter_live == null || tv_enter_name == null) return
        val blockChatMessageItemData = enterNameList[0]
        val nickname = blockChatMessageItemData.nickname
        val userId = blockChatMessageItemData.userId
        val petSpUtils = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
        val userNameId = petSpUtils?.getString("key_miaowa_id") ?: ""
        // The viewer's own entry is dropped without an animation. It is matched by the stored id,
        // and only once thirdFlag has been set by an earlier banner.
        if (PetConfigInstance.thirdFlag && userId == userNameId) {
            enterNameList.removeAt(0)
            return
        }
        val catMedal = blockChatMessageItemData.catMedal
        if (catMedal == null) {
            ll_enter_live_left?.visibility = View.GONE
            ll_enter_live?.setBackgroundResource(R.drawable.pet_live_message_enter_live_bg)
        } else {
            ll_enter_live_left?.visibility = View.VISIBLE
            ll_enter_live?.setBackgroundResource(R.drawable.pet_live_room_nameplate_bg)
            petNameTxt?.text = catMedal.catName

            Glide.with(context!!)
                .load(catMedal.medalImage)
                .into(pet_grade_live_l)
            Glide.with(context!!)
                .load(catMedal.medalLevelImage)
                .into(pet_grade_live_r)
        }
        isRunningEnterAnim = true
        tv_enter_name?.setText(nickname)
        ll_enter_live?.visibility = View.VISIBLE
        val enterLiveLayout = ll_enter_live
        var dis = (enterLiveLayout.getWidth() + 40).toFloat()
        // A width of 0 means the banner has not been laid out yet. An unspecified measure gives
        // its natural width instead; for example, 200 px gives a start of -240.
        if (enterLiveLayout.getWidth() == 0) {
            enterLiveLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            dis = (enterLiveLayout.measuredWidth + 40).toFloat()
        }

        pet_enter_bg?.visibility = View.VISIBLE
        // The banner slides in over 800 ms. At 2500 ms it starts sliding out to minus the screen
        // width over 500 ms, and at about 3000 ms it is hidden and dequeued.
        val animator = ObjectAnimator.ofFloat(enterLiveLayout, "translationX", -dis, 0f)
        animator.duration = 800
        animator.start()
        PetConfigInstance.thirdFlag = true
        enterLiveLayout.postDelayed({
            if (ll_enter_live != null) {
                val animator1 = ObjectAnimator.ofFloat(
                    ll_enter_live,
                    "translationX",
                    0f,
                    -ScreenUtils.getScreenWidth(context).toFloat() // 这里修改消失方向
                )
                animator1.duration = 500
                animator1.start()
                ll_enter_live.postDelayed({
                    ll_enter_live?.visibility = View.GONE
                    pet_enter_bg?.visibility = View.GONE
                    isRunningEnterAnim = false
                    enterNameList.removeAt(0)
                    if (enterNameList.size > 0) {
                        runEnterLiveAnim()
                    }
                }, 500)
            }
        }, 2500)
    }

    // Shows a fixed title and the rotating subscribe texts, and applies three fixed avatar URLs.
    // The blockRoomData argument is not read.
    override fun refreshData(blockRoomData: BlockRoomData?) {
        tv_cat_house_name?.text = "云投喂1号直播间"
        tv_current_watch_count?.text = "9人在看"
        tv_current_watch_count?.visibility = View.GONE
        ll_see_layout?.visibility = View.GONE
        tv_live_subscribe?.visibility = View.GONE
        iv_audio_control?.visibility = View.GONE
        tv_subscribe_count?.visibility = View.VISIBLE
        tv_subscribe_count?.setDatas(
            mutableListOf(
                "多机位·沉浸式吃播·聚众看猫片",
                "邀你一起关爱流浪猫"
            )
        )
        val severHeadList: MutableList<String> = ArrayList()
        severHeadList.add("https://video.example/moments_covers/dbd8692f-df10-47a4-9dab-ffcf5e2abeed")
        severHeadList.add("https://images.example//1676476195665-a0f0afed-8d0f-4b3b.jpg")
        severHeadList.add("https://images.example//1662442588398-f72449af-eb4d-45b6.jpg")
        applyStarPhotos(severHeadList)
    }

    // Always reports operations as forbidden for this block.
    override fun fetchIsForbidOperate(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the text rotation that onStop halts.
        tv_subscribe_count?.startViewAnimator()
        petUbtLiveInfo.startTime = System.currentTimeMillis()
        isDestoryView = false
        if (ll_enter_live?.getVisibility() == View.GONE) {
            pet_enter_bg?.visibility = View.GONE
        }
        val currentBlockData = fetchCurrentBlockData()
        Logger.debugWithTag("生命周期", "执行代码enterblock---" + currentBlockData?.catHouseName)

        // The flag is cleared even if login was cancelled. In that case nothing more happens and
        // the guide stays on screen.
        if (isAfterLoginAction) {
            isAfterLoginAction = false
            if (accountService?.isLogin() == true) {
                Logger.debugWithTag("land街猫", "登录成功true")
                val petSpUtils = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
                val isNeedMockVideoLand = petSpUtils.getBoolean("key_is_need_mock_video_land")
                if (isNeedMockVideoLand) {
                    Logger.debugWithTag("land街猫", "登录成功true---showFeedLoadingAlert")
                    showFeedLoadingAlert()
                } else {
                    hideLandFragment()
                }

            }
        }

        if (!TextUtils.isEmpty(PetConfigInstance.firstText)) {
            tv_share_earn_coin?.setText(PetConfigInstance.firstText)
        }
        firstLoadPageFinish()

        // After the subscribe activity, users with notifications disabled get the prompt; everyone
        // else goes straight to hideLandFragment.
        if (isAfterShowSubsribeActivity) {
            isAfterShowSubsribeActivity = false
            if (!PetNotificationUtils.instance.isNotificationEnabled(context)) {
                showNotificationAlert()
            } else {
                hideLandFragment()
            }
        }
    }

    // Clears the running flag, optionally broadcasts finish, and asks the recommend service to
    // hide the land view. Exceptions, such as requireContext on a detached fragment, are
    // swallowed.
    fun hideLandFragment(withBroadcast: Boolean = true) {
        try {
            isLandFragmentRunning = false
            if (withBroadcast) {
                val it = Intent("com.hello.pet.landing.finish")
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(it)
            }
            val petPetConfigService = PetConfigService.recommendFragmentService
            petPetConfigService?.hideLandView()
        } catch (ex: Exception) {

        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with startViewAnimator in onResume.
        tv_subscribe_count?.stopViewAnimator()

    }

    /**
     * 展示头像列表（最多4个）
     */
    private fun applyStarPhotos(entity: List<String?>?) {
        // Clears ll_head_layout first, so each call replaces the avatars; null or empty input
        // leaves the row empty. The loop stops after index 3, and a null entry is skipped but
        // keeps its index's border and spacing.
        if (context == null) return

        // 清除原有view
        land_in_subscribe_layout?.run {
            this.findViewById<LinearLayout>(R.id.ll_head_layout)?.removeAllViews()
        }

        if (entity == null || entity.isEmpty()) return

        // For example, three URLs give 28 dp circles (radius 14 dp is half the width), with the
        // second and third pulled 4 dp left to overlap.
        val imageWidth = DpUtils.dp2px(28f)
        val imageLeftMargin = DpUtils.dp2px(4f)

        for (i in entity.indices) {
            if (i > 3) break
            val url = entity[i]
            if (url != null) {

                val imageView = RoundedImageView(context)
                val params = LinearLayout.LayoutParams(imageWidth, imageWidth)
                if (i != 0) {
                    params.leftMargin = -imageLeftMargin
                }
                imageView.layoutParams = params
                if (i == 0) { // 第一个头像
                    imageView.setBorderWidth(com.cytavel.ads.utils.DpUtils.dp2px(1.5f).toFloat())
                    imageView.setBorderColor(Color.parseColor("#FFFFE42C"))
                } else {
                    imageView.setBorderWidth(com.cytavel.ads.utils.DpUtils.dp2px(1f).toFloat())
                    imageView.setBorderColor(Color.parseColor("#FFCCCCCC"))
                }
                imageView.setCornerRadius(com.cytavel.ads.utils.DpUtils.dp2px(14f).toFloat())


                // 保证第一个头像层级最高
                imageView.translationZ = -i.toFloat()
                // An empty string loads the default photo directly, instead of going through
                // Glide's error fallback.
                if (TextUtils.isEmpty(url)) {
                    Glide.with(context!!)
                        .load(R.drawable.pet_live_default_photo)
                        .asBitmap()
                        .dontAnimate()
                        .placeholder(R.drawable.pet_live_default_photo)
                        .error(R.drawable.pet_live_default_photo)
                        .into(imageView)
                } else {
                    Glide.with(context!!)
                        .load(url)
                        .asBitmap()
                        .dontAnimate()
                        .placeholder(R.drawable.pet_live_default_photo)
                        .error(R.drawable.pet_live_default_photo)
                        .into(imageView)
                }

                land_in_subscribe_layout?.run {
                    this.findViewById<LinearLayout>(R.id.ll_head_layout)?.addView(imageView)
                }


            }
        }
    }


    // Reverses onViewCreated: it unregisters the observer, releases the player, restores the
    // forbid status and tab clicks, and flags the view as destroyed so initPlayer rebuilds the
    // player.
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        player.stop()
        player.release()
        PetConfigService.dispatchLandForbidStatus(true)
        PetConfigService.removeLandService(this)
        val bottomTabService = HelloRouter.getService(IBottomTabService::class.java)
        bottomTabService?.notifyEvent("enableTabViewClick", hashMapOf());
        isDestoryView = true
        Logger.debugWithTag("信息流", "生命周期-$this----onDestroyView--${fetchCurrentBlockData()?.catHouseName}")
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    // Built on first access by a factory that passes mActivity to PetLandViewModel.
    // ViewModelProvider keeps it in this fragment's store, so later gets return the same instance.
    private val viewModel: PetLandViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PetLandViewModel(mActivity) as T
            }
        })
            .get(PetLandViewModel::class.java)
    }

}
