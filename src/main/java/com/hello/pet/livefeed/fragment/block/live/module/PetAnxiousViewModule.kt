/*
 * Shows a trap panel in a live room when the cat house detail carries trapInfo. A guardian gets a
 * switch that slides out a door icon for sending open and close commands; anyone else gets a
 * button that opens a TNR web page. Room data arrives through onReceiveNotifyData, which stores
 * it, reads trapSwitch and runs displayLogic to pick the buttons, set the idle icon and install
 * the click listeners. A tap on the door icon posts a lock command over HTTP. The result comes
 * back as a TCP message through resumeRefreshBlockData, and transformUI then flips trapSwitch and
 * restores the idle icon a second later. isClickAgain, needDisplay and trapSwitch are shared
 * across these paths, and onDestroyView stops the Job, the CountDownTimer and the Handler
 * runnable.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapClient
import com.hello.pet.livefeed.attribution.PetLockCommandReq
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetAnxiousViewModule(
    container: ViewGroup,
    iPetFlowView: IPetFlowContext
) : PetBaseViewModule(container, iPetFlowView) {
    /**
     * Values for the lock command request and for the fields of the TCP lock message; the unlock
     * and lock codes use the same strings "1" and "2" as operationType.
     */
    companion object {
        /**
         * Sent as commandType when trapSwitch is "off"; commandType_2_lock is sent when it is
         * "on".
         */
        const val commandType_1_unlock = "1"
        const val commandType_2_lock = "2"
        // 门锁操作类型 1:开门 2:关门
        const val operationType_1_unlock = "1"
        const val operationType_2_lock = "2"
        // 门锁结果 0:初始/已提交 1:成功 2:失败
        const val lockResult_0_submit = "0"
        const val lockResult_1_success = "1"
        const val lockResult_2_fail = "2"
        // trapSwitch 陷阱开关状态 on:开启 off:关闭
        const val trapSwitch_0_close = "off"
        const val trapSwitch_1_open = "on"
    }


    /**
     * Latest room data, set from notify data and again from fetchCurrentBlockData on resume; its
     * catHouseId tags the tracking events.
     */
    private var mBlockRoomData: BlockRoomData? = null
    /**
     * Lets the TNR button's icon-swap runnable keep rescheduling itself. Set in onViewCreated and
     * cleared when the guardian layout is shown and in onDestroyView, so the swap keeps running
     * only for non-guardians.
     */
    private var isExecuteSwitch: Boolean = false
    /**
     * True once cancelAni has finished hiding the door icon, false once openAni has shown it; it
     * starts false, so the first translationShow hides the icon.
     */
    var needDisplay = false
    /**
     * Toggled only by the listener that initAnxiousView installs.
     */
    private var mIsOpen: Boolean = false
    /**
     * Trap state "on" or "off" from trapInfo; transformUI flips it after a successful command and
     * defaultUI picks the idle icon from it. Any other value, including null, leads to an empty
     * commandType.
     */
    var trapSwitch: String? = null
    /**
     * Command chosen by the last tap on the door icon; it is reset to empty before each choice.
     */
    var commandType = ""


    /**
     * False while a sent command waits for its TCP result. A success or fail result, a failed
     * request or defaultUI sets it back to true.
     */
    var isClickAgain: Boolean = true
    /**
     * Parent of every coroutine launched here; it is cancelled in onDestroyView and replaced in
     * onViewCreated.
     */
    var job = Job()
    override fun fetchModuleName(): String {
        return PetAnxiousViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.fragment_cat_anxious
    }

    override fun initView() {
        super.initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A cancelled Job cannot be reused, because new launches under it would be cancelled at
        // once.
        if (job.isCancelled) job = Job()
        isExecuteSwitch = true
        Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData onViewCreated")
    }

    fun showAnxiousView(catHouseDetail: CatHouseDetail?): Boolean {
        // False for a null detail or a detail without trapInfo; this check alone decides whether
        // the panel is shown.
        return catHouseDetail?.trapInfo != null
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        Logger.warn("PetAnxiousViewModel ---> resumeRefreshBlockData ---> receiveTcp :${data} dataType ${dataType}")
        when (dataType) {
            // Lock results pushed over TCP after sendLockCommand.
            PetRoomSubDataType.DATA_CHANGE_TRAP_LOCK_MESSAGE -> {
                // Null data passes too, but it reaches transformUI only when the current block's
                // catHouseId is also null, and a null lockResult changes nothing there.
                if (data == null || data is BlockChatMessageItemData) {
                    var catHouseId = fetchCurrentBlockData()?.catHouseId

                    var blockChatMessageItemData = (data as BlockChatMessageItemData?)

                    var lockResult = blockChatMessageItemData?.lockResult
                    // Messages for other cat houses are only logged.
                    if (catHouseId == blockChatMessageItemData?.catHouseId) {
                        Logger.warn("PetAnxiousViewModel ---> resumeRefreshBlockData ---> receiveTcp :${lockResult} dataType ${dataType}")
                        transformUI(blockChatMessageItemData?.operationType,
                        blockChatMessageItemData?.lockResult,
                        blockChatMessageItemData?.failedDesc)
                    }
                    Logger.warn("---> sockettype ${blockChatMessageItemData?.sockettype} siteId ${blockChatMessageItemData?.catHouseId} commandNo ${blockChatMessageItemData?.commandNo}  lockResult ${blockChatMessageItemData?.lockResult} operationType ${blockChatMessageItemData?.operationType}")
                }
            }

            else -> {}
        }

    }


    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

        // Only the room-data refresh is handled, and the cast needs the payload to be a non-null
        // BlockRoomData.
        if (petModuleData.dataType == "refresh_subscribe_view_data") {
            mBlockRoomData = petModuleData.data as BlockRoomData
            mBlockRoomData?.let {
                // Seeds trapSwitch from server state before displayLogic uses it for the idle icon
                // and the next command.
                trapSwitch = it.catHouseDetail?.trapInfo?.trapSwitch
                Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 onReceiveNotifyData")
                displayLogic(it)
            }

            Logger.warn("PetAnxiousViewModel ---> onReceiveNotifyData --->petModuleData ${petModuleData.data}")
        }
    }

    /**
     * Runs on every room-data refresh. It sets visibility by role, shows the idle icon for
     * trapSwitch and reinstalls the click listeners; each setOnClickListener replaces the one from
     * the previous call.
     */
    fun displayLogic(blockRoomData: BlockRoomData) {
        if (isActivityDestroy) return
        val catHouseDetail = blockRoomData.catHouseDetail
        // Only true counts as guardian; null or false takes the TNR branch.
        val isDefender = catHouseDetail?.catHouseGuardian
        Logger.debugWithTag("pet", "displayLogic PetAnxiousViewModel ---> onViewCreated ---> catHouseDetail 1 ${catHouseDetail}")
        Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 ${blockRoomData}")
        if (showAnxiousView(catHouseDetail)) {
            Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 绑定了猫屋")
            mRootView.findViewById<RelativeLayout>(R.id.fragment_cat_anxious_ll)?.setVisibility(View.VISIBLE)
            if (isDefender == true) {
                Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 是守护人")
                ubtCatAnxiousExpose(cathouseId = mBlockRoomData?.catHouseId)
                // 显示 开关

                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setVisibility(View.GONE)
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setVisibility(View.VISIBLE)

                // With needDisplay still false this hides the door icon by sliding it out, then
                // starts the 10 s timer.
                translationShow()
                // Stops the TNR icon swap, whose button is hidden for a guardian.
                isExecuteSwitch = false
            } else {
                Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 非守护人")
                ubtCatAnxiousTNRExpose(cathouseId = mBlockRoomData?.catHouseId)
                //显示 tnr
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setVisibility(View.VISIBLE)
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setVisibility(View.GONE)
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setVisibility(View.GONE)
                // Example: if displayLogic runs twice within 3 s, two copies are posted; the first
                // run removes all pending copies and posts one, so the swap settles into a single
                // 3 s cycle.
                if (isExecuteSwitch) {
                    myHandler.postDelayed(myRunnable, 3000)
                }

            }
        } else {
            Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 未绑定了猫屋")
            mRootView.findViewById<RelativeLayout>(R.id.fragment_cat_anxious_ll)?.setVisibility(View.GONE)
        }


        // For "on" or "off" this sets the idle icon and reopens taps, then the 10 s timer hides
        // the door icon if it is showing. A null trapSwitch skips both.
        trapSwitch?.let {
            defaultUI(it)
            delayTime10s()
        }

        //--------开关事件----------/
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setOnClickListener {
            // Blocks repeat taps for 600 ms, the length of one slide animation.
            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setClickable(false)
            ubtCatAnxiousClick(mBlockRoomData?.catHouseId)

                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.post {
                    // fromSource 1 opens the icon if it is hidden; if it is showing, it is hidden
                    // instead.
                    translationShow(1)
                }

            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.postDelayed({
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_iv)?.setClickable(true)
            },600)
        }
        // Sends the command that reverses trapSwitch: "on" sends lock and "off" sends unlock.
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.clickWithTrigger {
            val catHouseId = blockRoomData.catHouseId
            commandType = ""
            Logger.warn("PetAnxiousViewModel ---> displayLogic ---> trapSwitch ${trapSwitch}")
            if (trapSwitch == trapSwitch_1_open) {
                commandType = commandType_2_lock
            } else if (trapSwitch == trapSwitch_0_close) {
                commandType = commandType_1_unlock
            }
            // This tap always passes "1" as businessSource.
            sendLockCommand(catHouseId, commandType, "1")
        }
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setOnClickListener {
            ubtCatAnxioutTNRClick(mBlockRoomData?.catHouseId)
            // Read from the catHouseDetail captured when this listener was installed, so a newer
            // URL is used only after displayLogic runs again.
            val mpassurl = catHouseDetail?.trapInfo?.tnrDetailUrl
            Logger.warn("PetAnxiousViewModule ---> mpassurl ---> ${mpassurl}")
            WebStarter.with(context).url(mpassurl).start()
        }

    }

    override fun realOnResume() {

        // Refreshes the stored room data without redrawing; the view changes only on the next
        // notify or TCP message.
        mBlockRoomData =fetchCurrentBlockData()
        mBlockRoomData?.let {
            Logger.warn("PetAnxiousViewModel ---> onViewCreated ---> blockRoomData 1 realOnResume")
        }

    }

    override fun realOnPause() {

    }

    override fun onDestroyView() {
        // Stops the runnable from rescheduling, then cancels pending coroutines, the 10 s timer
        // and any queued runnable post.
        isExecuteSwitch = false
        job.cancel()
        countDownTimer?.cancel()
        myHandler.removeCallbacks(myRunnable)
    }

    fun sendLockCommand(siteId: String?, commandType: String?, businessSource: String?) {
        Logger.warn("PetAnxiousViewModule --->sendLockCommand ---> isClickAgain $isClickAgain ")
        // While a command is in flight, a repeat tap only redraws the in-progress icon and sends
        // nothing. A success or fail result over TCP, or defaultUI, sets this back to true.
        if (!isClickAgain) {
            Logger.warn("PetAnxiousViewModule --->sendLockCommand ---> isClickAgain 1 $isClickAgain ")
            switchLockMidState(commandType)
            return
        }
        // Runs on IO under job, so onDestroyView cancels a request in flight; the result is
        // handled on Main.
        CoroutineScope(Dispatchers.IO + job).launch {
            val petLockCommandReq = PetLockCommandReq()
            petLockCommandReq.siteId = siteId
            petLockCommandReq.commandType = commandType
            petLockCommandReq.businessSource = businessSource
            Logger.warn("PetAnxiousViewModel ---> sendLockCommand() --->petLockCommandReq $petLockCommandReq")
            val res = PetFindWithMapClient.getFindWithMapService()
                .lockCommand(petLockCommandReq)
                .awaitHiResponse()
            Logger.warn("PetAnxiousViewModel ---> sendLockCommand() --->res $res")
            withContext(Dispatchers.Main) {
                // On success, taps stay blocked and the in-progress icon shows until transformUI
                // handles the TCP result. On failure, taps reopen and the message is shown.
                if (res.isSuccess) {
                    isClickAgain = false
                    switchLockMidState(commandType)
                } else {
                    isClickAgain = true
                    toast(res.msg)

                }
            }
        }
    }

    /**
     * Any value other than "off" or "on" leaves both the icon and isClickAgain unchanged.
     */
    fun defaultUI(trapSwitch: String?) {
        if (trapSwitch == trapSwitch_0_close) {
            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_open)
            isClickAgain = true
        } else if (trapSwitch == trapSwitch_1_open) {
            mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_close)
            isClickAgain = true
        }
    }

    /**
     * Result "0" and unknown results change nothing; only success and fail reopen taps.
     */
    fun transformUI(operationType: String?, lockResult: String?, failedDesc: String?) {
        if (lockResult == lockResult_1_success) {
            if (operationType == operationType_1_unlock) {
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_opened)
                // Shows the finished state for 1 s; delayTime1s then hides the icon if it is
                // showing and restores the idle icon.
                delayTime1s()
            } else if (operationType == operationType_2_lock) {
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_closed)
                delayTime1s()
            }
            // This is set after delayTime1s starts, but delayTime1s reads trapSwitch only after
            // its 1 s wait, so it sees the new value. Example: trapSwitch is "off" and unlock "1"
            // succeeds, so trapSwitch becomes "on" and the idle icon becomes
            // icon_cat_anxious_close.
            if (operationType == operationType_1_unlock) {
                trapSwitch = trapSwitch_1_open
            } else if (operationType == operationType_2_lock) {
                trapSwitch = trapSwitch_0_close
            }
            isClickAgain = true
        } else if (lockResult == lockResult_2_fail) {
            isClickAgain = true
            toast(failedDesc)
        }
    }

    /**
     * Main-thread handler that drives the TNR icon swap.
     */
    private var myHandler = Handler(Looper.getMainLooper())

    /**
     * Alternates the TNR button between two backgrounds every 3 s while isExecuteSwitch is true.
     * isKnow holds which background comes next and keeps its value across displayLogic calls.
     */
    var myRunnable: Runnable = object : Runnable {
        var isKnow = false
        override fun run() {
            if (isKnow) {
                val findViewById = mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)
                findViewById?.setBackgroundResource(R.drawable.icon_btn_tnr_catch)
            } else {
                val findViewById = mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)
                findViewById?.setBackgroundResource(R.drawable.icon_btn_tnr_know)
            }
            Logger.warn("PetAnxiousViewModule ---> handler ---> isKnow ${isKnow} ")
            isKnow = !isKnow
            if (isExecuteSwitch) {
                //主要是说去掉之前的runnable消息
                myHandler.removeCallbacks(this)
                myHandler.postDelayed(this, 3000)
            }

        }

    }

    /**
     * The single 10 s timer; each delayTime10s call cancels the previous one, so only the latest
     * restart counts.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The default fromSource 0 can only hide the icon; 1, used by the switch button, can also show
     * it. Either way the 10 s auto-hide restarts.
     */
    fun translationShow(fromSource: Int = 0) {
        if (isActivityDestroy) return
        Log.d("pet", "fragment_cat_anxious_anim_ll = ${mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width}, translationX = ${mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.translationX}")
        // needDisplay changes only when an animation ends, so a call during a 600 ms slide sees
        // the state from before that slide.
        if (!needDisplay) {
            cancelAni()
        } else {
            if (fromSource == 1) {
                openAni()
            }
        }
        delayTime10s()
    }

    fun delayTime10s() {
        countDownTimer?.cancel()
        // Runs 10 s in total and ticks each second only to log.
        countDownTimer = object : CountDownTimer(10 * 1000, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Logger.warn(" ----- > onTike $millisUntilFinished")

            }

            // Hides the icon if it is still showing; a hidden icon stays hidden.
            override fun onFinish() {
                Logger.warn(" ----- > onfinish")
                if (isActivityDestroy) return
                if (!needDisplay) {
                    cancelAni()
                }

            }
        }.also { it.start() }
    }


    /**
     * Uses IO only to wait, then touches views on Main; it is cancelled with job in onDestroyView.
     */
    fun delayTime1s() {
        CoroutineScope(Dispatchers.IO + job).launch {
            delay(1 * 1000)
            withContext(Dispatchers.Main) {
                if (isActivityDestroy) return@withContext
                if (!needDisplay) {
                    cancelAni()
                }
                defaultUI(trapSwitch)
            }
        }
    }

    /**
     * Any other commandType, including the empty one, leaves the icon as it is.
     */
    fun switchLockMidState(commandType: String?) {
        Logger.warn("PetAnxiousViewModule --->switchLockMidState ---> commandType $commandType ")
        if (commandType == commandType_1_unlock) {
            openDoorIngUI()
        } else if (commandType == commandType_2_lock) {
            closeDoorIngUI()
        }
    }

    fun openDoorIngUI() {
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_open_ing)
    }

    fun closeDoorIngUI() {
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.setBackgroundResource(R.drawable.icon_cat_anxious_close_ing)
    }

    /**
     * Tracking events for taps on and exposure of the switch and TNR buttons, each tagged with the
     * cat house id.
     */
    fun ubtCatAnxiousClick(catHouseId: String?) {
        val clickButtonEvent = ClickButtonEvent("miaowa",
            "miaowa_homepage", "app_miaowa_homepage_tnrswitch")
        clickButtonEvent.putBusinessInfo("cathouseId", catHouseId)
        HiUBT.getInstance().send(clickButtonEvent);

    }

    fun ubtCatAnxioutTNRClick(cathouseId: String?) {
        val clickButtonEvent = ClickButtonEvent("miaowa",
            "miaowa_homepage", "app_miaowa_homepage_understandtnr")
        clickButtonEvent.putBusinessInfo("cathouseId", cathouseId)
        HiUBT.getInstance().send(clickButtonEvent);
    }

    fun ubtCatAnxiousExpose(cathouseId: String?) {
        val exposeEvent = ExposeEvent("miaowa", "miaowa_homepage",
            "app_miaowa_homepage_tnrswitch", "app_miaowa_homepage_tnrswitch", 1)
        exposeEvent.putBusinessInfo("cathouseId", cathouseId)
        HiUBT.getInstance().send(exposeEvent);
    }

    fun ubtCatAnxiousTNRExpose(cathouseId: String?) {
        val exposeEvent = ExposeEvent("miaowa", "miaowa_homepage",
            "app_miaowa_homepage_understandtnr", "app_miaowa_homepage_understandtnr", 1)
        exposeEvent.putBusinessInfo("cathouseId", cathouseId)
        HiUBT.getInstance().send(exposeEvent);
    }

    /**
     * Makes the TNR button toggle the door icon's slide, with mIsOpen remembering which direction
     * ran last.
     */
    private fun initAnxiousView() {
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setVisibility(View.VISIBLE)
        mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_button_tnr_lls)?.setOnClickListener {
            if (!mIsOpen) {
                mIsOpen = true //再次点击时恢复的标识
                openAni()
            } else {
                mIsOpen = false
                cancelAni()
            }
        }
    }

    /**
     * Slides the door icon from wherever it is to translationX -(width - 15dp) while fading it in
     * over 600 ms. Example: a width of 64dp gives a target of -49dp in pixels; 64dp is also the
     * fallback when the view is not found.
     */
    private fun openAni() {
        //平移动画
        val moveAnimX = ObjectAnimator.ofFloat(mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll),
            "translationX",
            -((mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width ?: DpUtils.dp2px(64f)).toFloat() - DpUtils.dp2px(15f)))
        val alphaAni = ObjectAnimator.ofFloat(mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "alpha", 0f, 1f)
        //组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 600
        animatorSet.playTogether(moveAnimX, alphaAni)
        //设置监听器
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // Taps reopen only after the slide finishes; needDisplay false marks the icon as
                // showing.
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.isClickable = true
                needDisplay = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        animatorSet.start()
    }

    /**
     * Mirror of openAni: slides to +(width - 15dp) and fades to 0, so the icon moves 2 × (width -
     * 15dp) between the two positions. The view stays VISIBLE and is made unclickable when the
     * slide starts.
     */
    fun cancelAni() {
        //平移动画
        val moveAnimX = ObjectAnimator.ofFloat(mRootView?.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll),
            "translationX",
            ((mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.width ?: DpUtils.dp2px(64f)).toFloat() - DpUtils.dp2px(15f)))
        val alphaAni = ObjectAnimator.ofFloat(mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll), "alpha", 1f, 0f)
        //组合动画
        val animatorSet = AnimatorSet()
        animatorSet.duration = 600
        animatorSet.playTogether(moveAnimX, alphaAni)
        //设置监听器
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mRootView.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)?.isClickable = false
            }

            override fun onAnimationEnd(animation: Animator) {
                // Marks the icon as hidden, so the next translationShow(1) opens it.
                needDisplay = true
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animatorSet.start()
    }


}
