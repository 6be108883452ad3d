/*
 * Runs the subscribe strip on a live cat-house card: house name, a rotating stats banner, a
 * subscribe button or a manage/view button, and a timed tip animation that grows a background out
 * of the button. Other modules reach it only through PetModuleData messages: onReceiveNotifyData
 * dispatches on dataType, and the module replies with notifyData messages of its own, such as
 * after a subscription or when an image tip finishes expanding. refreshSubscribeData fills the
 * views from BlockRoomData, while tcpSubscribeAnimator builds a fresh AnimatorSet on each run. The
 * isShowLbsTips flag makes a new tip return at once while one is still playing, and the button and
 * name-area clicks stay disabled until the set ends. initView must run before onViewCreated,
 * because the click handlers attach to the views it looks up.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CatManInfoInLiveHouse
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.utils.PetFindMapDialogManager
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.dpToPx
import com.hello.pet.support.utils.PetWebStart
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.hello.pet.ui.utils.PetRectDrawableViewUtils
import com.hello.pet.ui.utils.PetViewAnimatorUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.atlas.utils.NotificationUtils
import com.superluo.textbannerlibrary.TextBannerView

class PetLiveSubscribeViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    /**
     * Created on first use; only showTopSubscribeTip consults it, to decide whether the
     * unsubscribed bubble may appear.
     */
    private val livePresenter: PetLiveBlockPresenter by lazy {
        PetLiveBlockPresenter()
    }

    /**
     * Kept together with isNewLandingSubscribeViewShowed so that refreshSubscribeData's
     * new-landing branch runs once per logged-in account; a different account resets the flag.
     */
    private var lastLoginAccount: String? = null
    private var isNewLandingSubscribeViewShowed: Boolean = false
    /**
     * The bubble under the subscribe button. It is dismissed on subscribe, on a refresh that
     * reports subscribed, and on several notify messages, and it is rebuilt on every
     * showTopSubscribeTip call.
     */
    private var subscribeTipDialog: HighlightPro? = null
    /**
     * Non-null only while the first-landing bubble is up; showFirstLandTopSubscribeTip uses it as
     * its guard and clears it after 3 seconds.
     */
    private var subscribeNewLandingTipDialog: HighlightPro? = null

    /**
     * The big and small icons are shown one at a time: message and image tips use the small one,
     * the cat-man tip uses the big one.
     */
    private var ivTcpTipIconBig: ImageView? = null
    private var ivTcpTipIcon: ImageView? = null
    private var tvTcpHintSubscribeText: TextView? = null

    private var tvLiveSubscribe: LinearLayout? = null
    private var tvLiveCatmainMgr: RelativeLayout? = null

    private var llCatName: LinearLayout? = null // 猫屋名称区域
    private var tvCatHouseName: TextView? = null // 猫屋名称
    private var tvSubscribeCount: TextBannerView? = null // 猫屋统计轮播

    private var tvCatmanText: TextView? = null // 查看或者管理按钮
    private var tvCatmanReddot: ImageView? = null // 责任人提示小红点

    private var llSubscribeLayout: ConstraintLayout? = null // 订阅区域
    /**
     * The view whose size, right margin and corner radius the tip animation drives. It is made
     * visible at the start of a run and hidden again at the end of a run without an image.
     */
    private var tvLiveSubscribeBg: LinearLayout? = null // 订阅按钮动画背景
    private var ivSubscribePlus: ImageView? = null // 加号的小按钮部分
    private var tvSubscribeText: TextView? = null // 订阅文字部分
    private var textBannerView: View? = null

    override fun fetchModuleName(): String {
        return PetLiveSubscribeViewModule::class.java.simpleName
    }

    private val accountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }
    /**
     * Replaced by a new set on every tcpSubscribeAnimator run, after the previous one is ended;
     * onDestroyView ends whichever set is stored.
     */
    private var tcpSubscribeAnimatorSet: AnimatorSet = AnimatorSet()

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this module, so its
     * delayed tasks run on that thread.
     */
    var mHandler: Handler = Handler()

    override fun initView() {
        super.initView()

        ivTcpTipIconBig = view.findViewById(R.id.iv_tcp_tip_icon_big)
        ivTcpTipIcon = view.findViewById(R.id.iv_tcp_tip_icon)
        tvTcpHintSubscribeText = view.findViewById(R.id.tv_tcp_hint_subscribe_text)
        tvLiveSubscribe = view.findViewById(R.id.tv_live_subscribe)
        tvLiveCatmainMgr = view.findViewById(R.id.tv_live_catmain_mgr)
        llCatName = view.findViewById(R.id.ll_cat_name)
        tvCatHouseName = view.findViewById(R.id.tv_cat_house_name)
        tvSubscribeCount = view.findViewById(R.id.tv_subscribe_count)

        tvCatmanText = view.findViewById(R.id.tv_catman_text)
        tvCatmanReddot = view.findViewById(R.id.tv_catman_reddot)

        llSubscribeLayout = view.findViewById(R.id.ll_subscribe_layout)
        tvLiveSubscribeBg = view.findViewById(R.id.tv_live_subscribe_bg)
        ivSubscribePlus = view.findViewById(R.id.iv_subscribe_plus)
        tvSubscribeText = view.findViewById(R.id.tv_subscribe_text)

        textBannerView = view.findViewById(R.id.text_banner_view)

    }

    /**
     * The messageCode of the last location tip. A later message with a null code keeps the old
     * value. It is sent as click_type on subscribe clicks and as view_type in tip page events,
     * where an unset value becomes the string "null".
     */
    private var clickLbsType: Int? = null


    /**
     * Wires the three click areas; the views come from initView, so that must have run first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvLiveSubscribe?.clickWithTrigger {
            Logger.debugWithTag("信息流", "点击订阅--")
            // The hide-hint message goes out before the subscribe request, so listening modules
            // drop their hint on the click itself, not after the server answers.
            notifyData(PetModuleData().apply {
                dataType = "notice_hide_sub_cat_house_hint"
            })

            burySubscribeUbt()

            this.subscribeTipDialog?.dismiss()

            // The Boolean result is ignored here; a logged-out user is simply sent to login.
            realSubscribeCatHouse()

        }

        //点击管理责任人按钮
        tvLiveCatmainMgr?.clickWithTrigger {
            // A null isGuardLivePage counts as false; only an explicit true blocks navigation,
            // with a toast.
            if (isGuardLivePage == true) {
                toast("当前正在直播，暂不支持进入其他页面哦")
                return@clickWithTrigger
            }

            // Becomes the click event name. On the viewer path, the order report (businessType 16)
            // is sent only when both the order id and the order status are non-null.
            var catManPair = ""
            val liveBlockData =
                fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.catManResponse
            // With no catManResponse, nothing is tracked and no page opens.
            liveBlockData?.let {

                catManPair = if (it.isCatMgr)
                    "miaowa_app_live_manage_cli"
                else {
                    //如果是查看，就是需要埋点回调的
                    it.catManOrderId?.let { orderId ->
                        it.catManOrderStatus?.let { status ->
                            blockDataService?.report(
                                PetGeneralReportRequest().apply {
                                    businessId = orderId
                                    applyOrderStatus = status
                                    businessType = 16
                                }
                            ) { }
                        }
                    }
                    "miaowa_app_live_check_cli"
                }
                // Here cat_house_id is filled from localBlockId, not from catHouseId.
                PetUbt.trackClickHash(
                    PetClickEvent(
                        catManPair,
                        "miaowa_homepage"
                    ), hashMapOf(
                        "userId" to fetchUserId(),
                        "cat_house_id" to (fetchCurrentBlockData()?.localBlockId ?: "")
                    )
                );
                PetWebStart.openPage(context, it.catManLink)
            }

        }

        // The name area opens the cat-house detail page, under the same live-page guard as the
        // manage button.
        llCatName?.clickWithTrigger {
            if (isGuardLivePage == true) {
                toast("当前正在直播，暂不支持进入其他页面哦")
                return@clickWithTrigger
            }
            PetUbt.trackClickHash(PetClickEvent("miaowa_toppic",
                "miaowa_homepage"),hashMapOf(
                "blockId" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                "blockType" to fetchCurrentBlockData()?.type.toString(),
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(iPetFlowView.fetchAdSource())?.getTraceId() ?: "")
            ))
            goCatDetailPage()
        }
    }

    /**
     * 订阅或取消订阅猫屋，未登录时跳转登录页
     */
    private fun realSubscribeCatHouse(): Boolean {
        if (accountService?.isLogin() != true) {
            HelloRouter.openPath(activity as? Context, "/user/login")
            return true
        }
        fetchDataService()?.apply {
            // A missing catHouseId is sent as an empty string. The same call serves both subscribe
            // and unsubscribe, and the callback's result says which happened.
            queryRoomState(fetchCurrentBlockData()?.catHouseId ?: "") {
                // A result of 0 is reported as unsubscribed; any other value as subscribed, which
                // also hides the button and its bubble.
                if (it == 0) {
                    toast("取消订阅猫屋成功")
                } else {
                    this@PetLiveSubscribeViewModule.toast("订阅猫屋成功")
                    this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
                    this@PetLiveSubscribeViewModule.tvLiveSubscribe?.visibility = View.GONE
                }
                // Both outcomes broadcast subscribe_refresh_block_data and ask the cat list to
                // refresh without moving its scroll position.
                notifyData(PetModuleData().apply {
                    dataType = "subscribe_refresh_block_data"
                })

                //通知猫列表刷新
                PetLiveTabServiceInstance.dispatchCatListRefresh(0, hashMapOf(
                    "pageName" to "订阅",
                    "isStayPosition" to "true"))
            }
        }
        return false
    }

    /**
     * 订阅按钮的埋点
     */
    private fun burySubscribeUbt() {
        // A non-empty distance marks the house as nearby: "1.2km" gives is_nearby "1", while null
        // or "" gives "0".
        val hasNearby = fetchCurrentBlockData()?.catHouseDetail?.distance.isNullOrEmpty().not()
        var isNearby = "0"
        if (hasNearby) isNearby = "1"
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_subscribe",
                "miaowa_homepage"
            ), hashMapOf(
                "blockId" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                "blockType" to fetchCurrentBlockData()?.type.toString(),
                "rec_info" to (fetchCurrentBlockData()?.rec_info ?: ""),
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(iPetFlowView.fetchAdSource())?.getTraceId() ?: "")
            ).apply {
                // click_type is added only after a location tip has set clickLbsType.
                clickLbsType?.let {
                    put("click_type", it.toString())
                }
                put("is_nearby", isNearby)
                put("ad_source", mAdSource ?: "")
                //添加 extra_info
                put("extra_info", fetchCurrentBlockData()?.extra_info ?: "")
                // newLandingFlag wins: source is "4" even if a tip was shown. Otherwise it is
                // "tips" once an image tip ran, and absent when neither applies.
                if (fetchCurrentBlockData()?.newLandingFlag == true) {
                    put("source", "4")
                } else if (hasShowTcpSubscribeAnimation) {
                    put("source", "tips")
                }
                put(
                    "level",
                    this@PetLiveSubscribeViewModule.fetchCurrentBlockData()?.catHouseDetail?.plateWeight
                        ?: ""
                )
                put(
                    "isCat",
                    this@PetLiveSubscribeViewModule.fetchCurrentBlockData()?.catHouseDetail?.cat?.toString()
                        ?: ""
                )
                // The module's own position in the feed.
                put("page_order", this@PetLiveSubscribeViewModule.position.toString())
            }
        )
    }

    /**
     * 前往猫猫的详情页
     */
    private fun goCatDetailPage() {
        // The cat-house id is appended to the end of the fixed route; a null id is concatenated as
        // the text "null".
        val originUrl = StringBuilder()
        // 挂载微小程序
        originUrl.append(
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive" +
                    "=NO&appId=YOUR_APP_ID&page=pages/cathouse/cathouse-index/cathouse-index?catHouseId%3D"
                    + (fetchCurrentBlockData()?.catHouseId)
        )
        WebStarter.with(context).setUrl(originUrl.toString()).start()
    }

    /**
     * 未开启通知时显示订阅引导弹窗
     */
    private fun showSubscribeGuideDialog() {
        // Shows the guide dialog only when notifications are off, and records its exposure right
        // after.
        if (!NotificationUtils.isNotificationEnabled(context) && context != null) {
            PetFindMapDialogManager(context!!)
                .showSubscribeDialog()

            subDialogExposeEvent()
        }
    }

    /**
     * A single expose event for the subscribe tip; each call sends one event.
     */
    private fun subTipExposeEvent() {
        HiUBT.getInstance().track(
            ExposeEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_homepage_dingyue",
                "miaowa_homepage_dingyue",
                1
            ) as BaseUbtEvent
        )
    }

    /**
     * Dispatches on dataType; the first matching branch handles the message, and unknown types do
     * nothing beyond the base handling.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Only null or BlockRoomData payloads pass, so the cast below cannot fail; any other
        // payload ignores the message.
        if (petModuleData.dataType == "refresh_subscribe_view_data" &&
            (petModuleData.data == null || petModuleData.data is BlockRoomData)
        ) {
            refreshSubscribeData(petModuleData.data as BlockRoomData?)
        } else if (petModuleData.dataType == "showTopSubscribeTip") {
            showTopSubscribeTip()
        } else if (petModuleData.dataType == "tcpSubscribeAnimator") {
            // Plays only the collapse pair. Like every call, it returns at once while a tip is
            // still running.
            tcpSubscribeAnimator(onlyStopAnimation = true)
        } else if (petModuleData.dataType == "click_feed_auto_subscribe_success") {
            this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
            this@PetLiveSubscribeViewModule.tvLiveSubscribe?.visibility = View.GONE
            // With the button gone, a 12dp right padding keeps the house name off the edge.
            this@PetLiveSubscribeViewModule.tvCatHouseName?.setPadding(0, 0, 12.dpToPx(), 0)
        } else if (petModuleData.dataType == "hide_subscribe_tip_dialog") {
            this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
        } else if (petModuleData.dataType == "refresh_lbs_animator") {
            (petModuleData.data as CatHouseDetail?)?.let { item ->

                //如果取到了 有责任人、好友, 就不展示该讯息
                if (showCatManTips(item.liteInfo?.catManResponse)) {
                    // A cat-man message takes priority: if one was shown, the location message in
                    // this item is skipped.
                    return
                }

                //如果有这个，就展示 就在这里把LbsAnimator执行出来
                if (!TextUtils.isEmpty(item.message)) {
                    //有文字需要展示~~~

                    tvTcpHintSubscribeText?.text = fetchCurrentBlockData()?.catHouseDetail?.message

                    if (item.messageCode != null) {
                        clickLbsType = item.messageCode
                    }

                    ivTcpTipIcon?.show()
                    ivTcpTipIconBig?.hide()
                    ivTcpTipIcon?.setImageResource(R.drawable.pet_iv_tcp_subscirbe_hint_icon)

                    // After a 500ms delay, runs the full expand, hold and collapse sequence.
                    tvTcpHintSubscribeText?.postDelayed({
                        tcpSubscribeAnimator(withSubImage = false, onlyStopAnimation = false)
                    }, 500)
                }
            }
        } else if (petModuleData.dataType == "showSubTipsWithImage_to_subscribe_view_module") {
            (petModuleData.data as BlockChatMessageItemData).let { item ->

                val delay: Long = petModuleData.extraData?.get("delay") as Long? ?: 0

                // Marks that a tip was shown, so a later subscribe click reports source "tips".
                hasShowTcpSubscribeAnimation = true

                tvTcpHintSubscribeText?.text = item.title

                ivTcpTipIcon?.show()
                ivTcpTipIconBig?.hide()
                ivTcpTipIcon?.setImageResource(R.drawable.pet_iv_tcp_subscribe_cat_icon)

                tvTcpHintSubscribeText?.postDelayed({
                    // With withSubImage true, the set only expands. At the end it sends
                    // showSubscribeAnimatorWithImage instead of restoring the button.
                    tcpSubscribeAnimator(withSubImage = true, onlyStopAnimation = false)
                }, delay)
            }
        } else if (petModuleData.dataType == "fetch_ll_subscribe_layout_width") {
            // Replies through the callback with the layout's current width, or null when the
            // layout was not found.
            petModuleData.callBack?.invoke(llSubscribeLayout?.width)
        } else if (petModuleData.dataType == "showSubTipsWithImage_showSubTipsWithImage") {

            // Relays the message as showSubTipsWithImage: 3000ms later if a tip is running at
            // receive time, otherwise at once.
            if (isShowLbsTips) {
                tvTcpHintSubscribeText?.postDelayed({
                    notifyData(PetModuleData().apply {
                        this.dataType =
                            "showSubTipsWithImage"
                        data = petModuleData.data
                    })
                }, 3000)

            } else {
                notifyData(PetModuleData().apply {
                    this.dataType =
                        "showSubTipsWithImage"
                    data = petModuleData.data
                })
            }
        } else if (petModuleData.dataType == "change_anchor_live_big_full_window") {
            // Going to the big full window removes both bubbles.
            this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
            this@PetLiveSubscribeViewModule.subscribeNewLandingTipDialog?.dismiss()
        } else if (petModuleData.dataType == "notice_view_subscribe_cat_house") {
            this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
            realSubscribeCatHouse()
        }
    }

    /**
     * Returns false and shows nothing when the info is null or catManText is blank. Otherwise it
     * shows that text with the big icon, schedules the full animation after 500ms and returns
     * true.
     */
    private fun showCatManTips(catManInfo: CatManInfoInLiveHouse?): Boolean {
        catManInfo ?: return false
        if (catManInfo.catManText.hasText().not()) {
            return false
        }
        tvTcpHintSubscribeText?.text = catManInfo.catManText
        ivTcpTipIcon?.hide()
        ivTcpTipIconBig?.show()
        ivTcpTipIconBig?.setImageResource(R.drawable.pet_iv_tcp_catman_info)

        tvTcpHintSubscribeText?.postDelayed({
            tcpSubscribeAnimator(false, false)
        }, 500)
        return true
    }

    /**
     * The stats banner rotates only while the page is resumed; realOnPause stops it.
     */
    override fun realOnResume() {
        tvSubscribeCount?.startViewAnimator()
    }

    override fun realOnPause() {
        tvSubscribeCount?.stopViewAnimator()
    }

    override fun onDestroyView() {
        // If the stored set is running, ending it jumps it to its final values and fires its end
        // listener, which clears isShowLbsTips.
        tcpSubscribeAnimatorSet.end()
    }

    /**
     * 展示底部右下角的悬浮部分
     */
    private fun showSubscribeBg(
        bgAnimatorDuring: Long,
        endHeight: Int,
        startHeight: Int,
        endWidth: Int,
        startWidth: Int,
        show: Boolean
    ): ValueAnimator {
        // Interpolates with fraction f from start to end; show runs f from 0 to 1, hide from 1 to
        // 0. Width is start+(end-start)*f, so start 60, end 200 and f 0.5 give 130. At the call
        // sites the start values are the button's size and the end values the whole layout's, so
        // show grows from the button to the layout.
        val startValue = if (show) 0f else 1f
        val endValue = if (show) 1f else 0f
        val tvSubscribeBgHeightAnim =
            ValueAnimator.ofFloat(startValue, endValue).setDuration(bgAnimatorDuring)
                .apply {
                    addUpdateListener {
                        // Assumes the background view sits in a ConstraintLayout; its params are
                        // edited and then reassigned so the new size takes effect.
                        val p = tvLiveSubscribeBg?.layoutParams
                                as ConstraintLayout.LayoutParams

                        p.height =
                            (startHeight + (endHeight - startHeight) * (it.animatedValue as Float)).toInt()
                        p.width =
                            (startWidth + (endWidth - startWidth) * (it.animatedValue as Float)).toInt()

                        // The margin shrinks from 8dp at f=0 to 0 at f=1, matching the 8dp that
                        // onAnimationStart sets.
                        p.rightMargin =
                            (DpUtils.dp2px(8f) * (1 - (it.animatedValue as Float))).toInt()

                        tvLiveSubscribeBg?.layoutParams = p

                        val dep = (it.animatedValue as Float)
                        // The corner radius goes from 14dp at f=0 to 23dp at f=1. An existing
                        // GradientDrawable is edited in place; otherwise a new rounded yellow
                        // drawable is set for the frame.
                        if (tvLiveSubscribeBg?.background is GradientDrawable) {
                            val bg = (tvLiveSubscribeBg?.background as GradientDrawable)
                            bg.cornerRadius = DpUtils.dip2px(14 + 9 * (dep)).toFloat()
                        } else {

                            tvLiveSubscribeBg?.background =
                                PetRectDrawableViewUtils.createRoundRectDrawable(
                                    DpUtils.dip2px(14 + 9 * (dep)),
                                    R.color.hmui_color_yellow_1,
                                    true,
                                    0
                                )
                        }

                    }
                }

        return tvSubscribeBgHeightAnim
    }


    /**
     * True from the start of a tip run until its end listener. While true, new runs return
     * immediately and image-tip relays wait 3 seconds.
     */
    private var isShowLbsTips: Boolean = false

    private var hasShowTcpSubscribeAnimation: Boolean = false // 是否展示过tcp订阅消息的文字动画

    /**
     * Default run: expand 300ms, then banner in 400ms, a 1500ms hold, then banner out and collapse
     * together in 300ms, 2500ms in all. With withSubImage only expand and banner run (700ms).
     * onlyStopAnimation plays just the 300ms collapse pair. Each run also sends a businessType 7
     * report.
     */
    private fun tcpSubscribeAnimator(withSubImage: Boolean = false, onlyStopAnimation: Boolean = false) {
        Logger.debugWithTag("pet", "tcpSubscribeAnimator = isShowLbsTips = $isShowLbsTips, withSubImage = $withSubImage, onlyStopAnimation = $onlyStopAnimation")
        if (isShowLbsTips) {
            return
        }
        // Needs both layouts and a context; sizes are read as they are now, so views not yet laid
        // out give 0.
        if (llSubscribeLayout == null || tvLiveSubscribe == null || context == null) {
            return
        }

        val startSubLayoutWidth = llSubscribeLayout?.width ?: 0
        val startSubLayoutHeight = llSubscribeLayout?.height ?: 0

        val endWidth = tvLiveSubscribe?.width ?: 0
        val endHeight = tvLiveSubscribe?.height ?: 0

        // Ends the old set and starts from a new one, so no animator or listener from an earlier
        // run is reused.
        tcpSubscribeAnimatorSet.end()
        tcpSubscribeAnimatorSet = AnimatorSet()


        // 1. 右下角的背景图标慢慢进来 duration = 300
        val tvSubscribeBgHeightAnim = showSubscribeBg(
            300,
            startSubLayoutHeight,
            endHeight,
            startSubLayoutWidth,
            endWidth,
            true
        )

        // 2. 背景收回
        val tvSubscribeBgHeightAnimHide = showSubscribeBg(
            300,
            startSubLayoutHeight,
            endHeight,
            startSubLayoutWidth,
            endWidth,
            false
        )


        // 文字横幅展开
        val textBannerViewAnim = PetViewAnimatorUtils.createShowHideAnimator(
            textBannerView, 400, true
        )

        // 3. 文字横幅收起
        val textBannerViewAnimHide = PetViewAnimatorUtils.createShowHideAnimator(
            textBannerView, 300, false
        )

        // Animates nothing; it only holds the expanded state for 1500ms between banner in and
        // banner out.
        val stopAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500)

        Logger.debugWithTag("pet", "textBannerViewAnim = ${textBannerViewAnim.duration}, tvSubscribeBgHeightAnim = ${tvSubscribeBgHeightAnim.duration}, stopAnimator = ${stopAnimator.duration}")

        tcpSubscribeAnimatorSet.apply {
            // The expand path: the banner starts only after the background has finished growing.
            if (!onlyStopAnimation) {
                // 文字在背景展开后出现
                play(textBannerViewAnim)
                    .after(tvSubscribeBgHeightAnim)

                // Without an image, the hold and the banner collapse are chained after the banner
                // shows. The collapse pair added below then runs at the same moment.
                if (!withSubImage) {
                    //stop 在 1，2 后才执行
                    play(stopAnimator)
                        .after(textBannerViewAnim)
                    //3.在stop后面
                    play(textBannerViewAnimHide)
                        .after(stopAnimator)
                }

            }
            // 加入到隐藏动画中判断
            if (!withSubImage || onlyStopAnimation) {
                //3 和 2 是同时发生的；这里是关闭操作
                play(textBannerViewAnimHide)
                    .with(tvSubscribeBgHeightAnimHide)
            }
            // No delay before the first animator, so the start listener fires as soon as start()
            // is called.
            this.startDelay = 0

            //全局的动画事件监听回调
            addListener(object : PetAnimatorListener {
                // Hides the plus and the label, and puts back the 8dp margin the f=0 frame
                // expects, before showing the background.
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    ivSubscribePlus?.visibility = View.GONE
                    tvSubscribeText?.visibility = View.GONE
                    var p = tvLiveSubscribeBg?.layoutParams
                            as ConstraintLayout.LayoutParams
                    p.rightMargin = DpUtils.dip2px(8f)
                    tvLiveSubscribeBg?.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                }

                override fun onAnimationRepeat(animation: Animator?) {
                    super.onAnimationRepeat(animation)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    Log.d("pet", "onAnimationEnd = ")

                    // Drops listeners from this run's animators so they no longer hold views or
                    // this module.
                    tvSubscribeBgHeightAnimHide.removeAllUpdateListeners()
                    tvSubscribeBgHeightAnimHide.removeAllListeners()

                    tvSubscribeBgHeightAnimHide.removeAllUpdateListeners()
                    tvSubscribeBgHeightAnimHide.removeAllListeners()

                    textBannerViewAnim.removeAllUpdateListeners()
                    textBannerViewAnim.removeAllListeners()

                    textBannerViewAnimHide.removeAllUpdateListeners()
                    textBannerViewAnimHide.removeAllListeners()

                    // Removes the set's own listeners, so a later end() on this finished set does
                    // not run this callback again.
                    tcpSubscribeAnimatorSet.removeAllListeners()

                    // Clears the guard so the next tip can play.
                    isShowLbsTips = false
                    // An image run stays expanded and hands over through a message. Otherwise the
                    // button and clicks are restored, and a page-out event closes the page-in sent
                    // at start, except on a stop-only run.
                    if (withSubImage) {
                        notifyData(PetModuleData().apply {
                            dataType =
                                "showSubscribeAnimatorWithImage"
                        })
                    } else {
                        ivSubscribePlus?.visibility = View.VISIBLE
                        tvSubscribeText?.visibility = View.VISIBLE
                        tvLiveSubscribeBg?.visibility = View.GONE
                        tvLiveSubscribe?.isClickable = true
                        llCatName?.isClickable = true
                        if (!onlyStopAnimation) {
                            lbsSubscribeAnimatorShowUbt(false)
                        }
                    }
                }
            })

            // Clicks are disabled before start. Only the non-image end branch turns them back on,
            // so after an image run they stay off until a later run ends that way.
            tvLiveSubscribe?.isClickable = false
            llCatName?.isClickable = false
        }

        //避免重复触发
        isShowLbsTips = true
        tcpSubscribeAnimatorSet.start()

        // The page-in event is sent only for the full sequence, matching the page-out sent in the
        // end listener.
        if (withSubImage.not() && !onlyStopAnimation) {
            lbsSubscribeAnimatorShowUbt(true)
        }

        // Sent on every run that gets this far, stop-only runs included, with the current
        // catHouseId and messageCode.
        blockDataService?.report(
            PetGeneralReportRequest().apply {
                catHouseId = fetchCurrentBlockData()?.catHouseId
                businessType = 7
                messageCode = fetchCurrentBlockData()?.catHouseDetail?.messageCode
            }
        ) { }
    }

    /**
     * 上传LBS动画的进入和退出ubt
     */
    private fun lbsSubscribeAnimatorShowUbt(enterOrLeave: Boolean) {
        // The same fields for page-in and page-out, so the two events can be paired; view_type is
        // "null" while clickLbsType is unset.
        val param = hashMapOf<String, String>().apply {
            put("view_type", clickLbsType.toString())
            put("rec_trace_id", PetRecTraceManager.getRecTraceManager(iPetFlowView.fetchAdSource())?.getTraceId() ?: "")
            put("cat_house_id", fetchCurrentBlockData()?.catHouseId ?: "")
            put("userId", fetchUserId())
        }
        if (enterOrLeave) {
            PetUbt.trackPageHash(PetPageEvent("app_miaowa_mp_live_recom_lbs_tips"), param)
        } else {
            PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mp_live_recom_lbs_tips"), param)
        }
    }

    /**
     * Fills the strip from the room data. Later steps override earlier ones, so a cat-man response
     * hides the subscribe button even when the house is not subscribed.
     */
    private fun refreshSubscribeData(blockRoomData: BlockRoomData?) {
        tvCatHouseName?.text = blockRoomData?.catHouseName

        Logger.debugWithTag(
            "在线人数",
            blockRoomData?.catHouseName + "在线人数----" +
                    blockRoomData?.catHouseDetail?.onlineUser + "----" + blockRoomData?.onlineNum
        )

        //设置近期统计猫屋预订数
        val subscribeCount = blockRoomData?.catHouseSubscribeCount ?: 0
        // The banner is shown only for a positive count, and its text is set only when
        // catHouseDetail exists; with count 0 its visibility is left as it was. A count of 25
        // gives four rotating lines, the last carrying the 25.
        if (subscribeCount > 0) {
            tvSubscribeCount?.visibility = View.VISIBLE
            if (blockRoomData?.catHouseDetail != null) {
                tvSubscribeCount?.setDatas(
                    ArrayList<String>().apply {
                        add("今日投喂${blockRoomData.catHouseDetail?.todayFeedCount ?: 0}克")
                        add("猫咪出现${blockRoomData.catHouseDetail?.todayShowCount ?: 0}次")
                        add("今日${blockRoomData.catHouseDetail?.todayFeedUserCount ?: 0}人投喂")
                        add("${subscribeCount}人订阅")
                    }
                )
            }
        }
        // A subscribed house hides the button and any bubble still attached to it.
        if (blockRoomData?.subscribe == true) {
            tvLiveSubscribe?.visibility = View.GONE
            this.subscribeTipDialog?.dismiss()
        } else {
            tvLiveSubscribe?.visibility = View.VISIBLE
        }
        val liteInfo = blockRoomData?.catHouseDetail?.liteInfo
        val catManResponse = liteInfo?.catManResponse
        // No response hides the manage button. With one, the manage button replaces subscribe,
        // reads "manage" or "view" by isCatMgr, and sends an expose event on every refresh.
        if (catManResponse == null) {
            tvLiveCatmainMgr?.hide()
        } else {
            tvLiveSubscribe?.hide()
            tvLiveCatmainMgr?.show()
            val direType = if (catManResponse.isCatMgr) {
                tvCatmanText?.text = "管理"
                "miaowa_app_live_manage_show"
            } else {
                tvCatmanText?.text = "查看"
                "miaowa_app_live_check_show"
            }
            PetUbt.trackExposeHash(
                PetExposeEvent("miaowa_homepage", direType),
                hashMapOf<String, String>().apply {
                    put("userId", fetchUserId())
                    put("cat_house_id", fetchCurrentBlockData()?.localBlockId ?: "")
                }
            )

            // The red dot follows the same catManText that showCatManTips would display.
            if (catManResponse.catManText.hasText()) {
                tvCatmanReddot?.show()
            } else {
                tvCatmanReddot?.hide()
            }
        }

        // Runs only for new-landing blocks with a logged-in user. A change of account resets the
        // once-only flag. In small-window style it returns before recording the account, so a
        // later refresh can try again.
        val showTips = fetchCurrentBlockData()?.newLandingFlag
        Logger.debugWithTag("landing", "showTips = $showTips")
        if (showTips == true) {
            if (accountService?.isLogin() != true) {
                return
            }
            //判断下 是否是一个账号
            val nowLoginAccount = DBAccessor.getInstance().getUserAccessor().getAccount()
            if (lastLoginAccount != nowLoginAccount) {
                isNewLandingSubscribeViewShowed = false
            }
            if (!isNewLandingSubscribeViewShowed) {
                if (isCatSmallWindowStyle == true) {
                    return
                }
                lastLoginAccount = nowLoginAccount
                isNewLandingSubscribeViewShowed = true
                // 延迟任务当前不做任何操作
                mHandler.postDelayed({
                }, 1000)
            }
        }
    }

    /**
     * 顶部订阅提示气泡
     */
    private fun showTopSubscribeTip() {
        // Skips small-window style and new-landing blocks, and lets the presenter veto the bubble,
        // dismissing one already shown.
        if (isCatSmallWindowStyle == true) {
            return
        }

        if (fetchCurrentBlockData()?.newLandingFlag == true) {
            return
        }

        if (livePresenter.shouldShowUnsubscribeTip(
                data = fetchCurrentBlockData()
            ).not()
        ) {
            this@PetLiveSubscribeViewModule.subscribeTipDialog?.dismiss()
            return
        }
        // The bubble anchors to the subscribe button, so it is skipped when that view is missing
        // or not visible.
        if (tvLiveSubscribe == null || tvLiveSubscribe?.visibility != View.VISIBLE) {
            return
        }
        subscribeTipDialog?.dismiss()
        // Anchored below the button and offset by -14dp and 13dp, with no highlight and the back
        // key not intercepted. On dismiss it sets firstFlag only when this module is the current
        // block and tabIndex is 1.
        subscribeTipDialog =
            HighlightPro.with(mRootView)
                .setHighlightParameter {
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.tv_live_subscribe)
                        .setTipsViewId(R.layout.pet_live_tip_subscribe_layout)
                        .setConstraints(Constraints.TopToBottomOfHighlight + Constraints.StartToStartOfHighlight)
                        .setMarginOffset(MarginOffset((-14).dpToPx(), 13.dpToPx()))
                        .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback {
                }
                .setOnDismissCallback {
                    if(fetchCurrentBlockPosition() == position){
                        if(tabIndex == 1){
                            PetConfigInstance.firstFlag = true
                        }
                    }
                }
        subscribeTipDialog?.show()
    }

    /**
     * 首次登陆的部分，这里的showTips
     * 判断的是 newLandingFlag
     */
    private fun showFirstLandTopSubscribeTip() {
        // Shows at most one first-landing bubble at a time. After 3000ms it is dismissed, the
        // field is cleared so a later call can show it again, and the gesture guide is requested.
        Logger.debugWithTag("landing", "showFirstLandTopSubscribeTip = $subscribeNewLandingTipDialog")
        if (subscribeNewLandingTipDialog != null) {
            return
        }
        subscribeNewLandingTipDialog =
            HighlightPro.with(mRootView)
                .setHighlightParameter {
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.tv_live_subscribe)
                        .setTipsViewId(R.layout.pet_live_first_land_subscribe_tip_layout)
                        .setConstraints(Constraints.TopToBottomOfHighlight + Constraints.StartToStartOfHighlight)
                        .setMarginOffset(MarginOffset((-75).dpToPx(), 20.dpToPx()))
                        .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback {
                }
                .setOnDismissCallback {
                    if(fetchCurrentBlockPosition() == position){
                        if(tabIndex == 1){
                            PetConfigInstance.firstFlag = true
                        }
                    }
                }
        subscribeNewLandingTipDialog?.show()

        mHandler?.postDelayed({
            subscribeNewLandingTipDialog?.dismiss()
            subscribeNewLandingTipDialog = null

            PetConfigService.recommendFragmentService?.showGestureGuide()
        }, 3000)
    }

    // 获取通知服务
    private fun hasNotificationPermission() {
        val notification = context?.getSystemService(Context.NOTIFICATION_SERVICE)
    }

    /**
     * A single click event for closing the subscribe dialog.
     */
    private fun subscribeCancelEvent() {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_homepage_dingyiue_close"
            ) as BaseUbtEvent
        )
    }

    /**
     * Sent by showSubscribeGuideDialog each time the notification guide appears.
     */
    private fun subDialogExposeEvent() {
        HiUBT.getInstance().track(
            ExposeEvent(
                "miaowa", "miaowa_homepage", "miaowa_hompage_push",
                "miaowa_hompage_push", 1
            ) as BaseUbtEvent
        )
    }

    /**
     * The layout from which initView looks up every view used here.
     */
    override fun fetchContentViewLayoutId() = R.layout.pet_live_subscribe_view_module_layout

    /**
     * Left empty: this module takes its data from refresh_subscribe_view_data messages instead.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
    }
}
