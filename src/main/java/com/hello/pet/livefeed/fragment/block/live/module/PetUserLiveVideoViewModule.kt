/*
 * Runs the anchor's own camera preview and stream push inside a live room block. On initView the
 * module places its layout in a side-snapping FloatLayout and creates a Tencent V2TXLivePusher
 * bound to a rounded TXCloudVideoView. It then starts the camera, push and microphone using the
 * camera side and stream link held by the owning PetUserLiveBlockFragment, and applies beauty
 * settings from SharedPreferences. Push warnings and connection states go to other modules as
 * "network_user_live_state" notices, while incoming notices show or hide a small-window overlay.
 * Page pause stops capture and push, resume restarts them, and onDestroyView stops them and drops
 * the pusher.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Outline
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dialog.PetLiveBeautyFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.widget.FloatLayout
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.android.component.logger.core.HiLogger
import com.bumptech.glideMock.Glide
import com.superluo.textbannerlibrary.utils.DisplayUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import android.content.DialogInterface

/**
 * iPetFlowView is cast to PetUserLiveBlockFragment in several methods, so the module only works
 * when hosted by that fragment; under any other host those casts throw ClassCastException.
 */
class PetUserLiveVideoViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    private val tag = PetUserLiveVideoViewModule::class.simpleName
    /**
     * Small-window overlay, inflated on the first small-window notice and reused afterwards; null
     * until then.
     */
    private var smallFullWindowView: View? = null


    /**
     * 主播直播流地址
     * */
    private var mStreamLink: String? = null

    /**
     * 直播推流SDK
     * */
    private var mLivePusher: V2TXLivePusher? = null

    /**
     * 直播推流View
     * */
    private var mPusherView: TXCloudVideoView? = null


    /**
     * Tracks this module's own pause/resume toggle, not the SDK push state; it starts true, so the
     * first switchVideoStatus call pauses.
     */
    private var isPushing: Boolean? = true

    private var petDragViewGroup: FloatLayout? = null

    override fun fetchContentViewLayoutId() = R.layout.pet_user_live_vedio_view

    override fun fetchModuleName() = PetUserLiveVideoViewModule::class.java.simpleName

    override fun initView() {
        // Inflated with attachToRoot false because it is added to the FloatLayout below, and that
        // wrapper is what goes into container.
        val view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), container, false)
        this.view = view
        petDragViewGroup = FloatLayout(context!!)
        petDragViewGroup?.addView(view)


        container.addView(petDragViewGroup)
        petDragViewGroup?.also {
            it.enableSide(true)
            it.enableDrag(false)
            it.setFinalDragOffsets(80, 80, 80, 80)
            // The per-side offsets are set after this blanket call; the bottom one is only changed
            // on guard live pages.
            it.setFinalOffsets(0)
            if (isGuardLivePage == true) {
                it.setBottomFinalOffset(28)
            }
            it.setTopFinalOffset(74)
            it.setLeftFinalOffset(8)
            it.setRightFinalOffset(8)
            it.requestLayout()
            it.invalidate()
        }


        // The pusher is created in RTMP mode, matching the startPush call with the fragment's
        // stream link below.
        mLivePusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        mPusherView = view?.findViewById(R.id.pusher_tx_cloud_view)

        // Clips the preview to a 20 dp rounded rectangle; the rectangle is rebuilt from the view's
        // current width and height each time the outline is queried, and clipToOutline(size) can
        // replace it later.
        val outline =
            object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val curveRadius = DisplayUtils.dp2px(
                        context, 20F
                    )
                    outline.setRoundRect(
                        0,
                        0,
                        view.width,
                        view.height,
                        curveRadius.toFloat()
                    )
                }
            }
        mPusherView?.outlineProvider = outline
        mPusherView?.clipToOutline = true
        // The render view is bound before the camera starts so the preview has a target.
        mLivePusher?.setRenderView(mPusherView)
        mLivePusher?.startCamera((iPetFlowView as PetUserLiveBlockFragment).mIsFrontCamera)
        mStreamLink = (iPetFlowView as PetUserLiveBlockFragment).mStreamLink
        HiLogger.d(tag, "mStreamLink = $mStreamLink")
        // ret is only logged; a failing startPush does not stop the microphone, observer or beauty
        // setup that follow.
        val ret = mLivePusher?.startPush(mStreamLink)
        mLivePusher?.startMicrophone()
        listenerNetworkStatusChange()
        HiLogger.i("startRTMPPush", "ret = $ret")
        initListener()
        // Beauty is applied after the push has started, using the style saved earlier under
        // skin_style.
        initBeauty()
    }

    private fun initBeauty() {
        // skin_style defaults to 1, so with no saved choice the style-0 branch with
        // skin_smooth_level runs; any value other than 0, 1 or 2 leaves the beauty manager
        // untouched.
        when (SPUtils.getInstance().getInt("skin_style", 1)) {
            0 -> {
                // 不开美颜，各项等级置零
                mLivePusher?.beautyManager?.setBeautyStyle(2)
                mLivePusher?.beautyManager?.setBeautyLevel(0f)
                mLivePusher?.beautyManager?.setWhitenessLevel(0f)
                mLivePusher?.beautyManager?.setRuddyLevel(0f)
            }
            1 -> {
                mLivePusher?.beautyManager?.setBeautyStyle(0)
                getSpSkinLevel("skin_smooth_level")
            }
            2 -> {
                mLivePusher?.beautyManager?.setBeautyStyle(1)
                getSpSkinLevel("skin_nature_level")
            }
        }
    }

    /**
     * Applies the stored beauty levels for the given key, or seeds and applies defaults when
     * nothing is stored; null levels inside a stored config fall back to 0f.
     */
    private fun getSpSkinLevel(spSkinKey: String) {
        val skinConfigJson = SPUtils.getInstance().getString(spSkinKey, "")
        if (!TextUtils.isEmpty(skinConfigJson)) {
            val gson = Gson()
            val skinConfig = gson.fromJson(skinConfigJson, PetLiveBeautyFragment.SkinConfig::class.java)
            mLivePusher?.beautyManager?.setBeautyLevel(skinConfig.beautyLevel?.toFloat() ?: 0f)
            mLivePusher?.beautyManager?.setWhitenessLevel(skinConfig.whitenessLevel?.toFloat() ?: 0f)
            mLivePusher?.beautyManager?.setRuddyLevel(skinConfig.ruddyLevel?.toFloat() ?: 0f)
        } else {
            // Example: on a first run with skin_style 1, a SkinConfig with levels 2, 4 and 6 is
            // saved as JSON under skin_smooth_level and applied as 2f, 4f and 6f; later runs read
            // that JSON back.
            val initConfig = PetLiveBeautyFragment.SkinConfig().apply {
                beautyLevel = 2
                whitenessLevel = 4
                ruddyLevel = 6
            }
            val gson = Gson()
            val user = gson.toJson(initConfig)
            SPUtils.getInstance().put(spSkinKey, user)
            mLivePusher?.beautyManager?.setBeautyLevel(initConfig.beautyLevel?.toFloat() ?: 0f)
            mLivePusher?.beautyManager?.setWhitenessLevel(initConfig.whitenessLevel?.toFloat() ?: 0f)
            mLivePusher?.beautyManager?.setRuddyLevel(initConfig.ruddyLevel?.toFloat() ?: 0f)
        }
    }


    // 主播推流状态监听
    private fun listenerNetworkStatusChange() {
        // Each callback calls super first and only adds logging, a notice or a toast.
        mLivePusher?.setObserver(object : V2TXLivePusherObserver() {

            override fun onWarning(
                code: Int,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onWarning(code, msg, extraInfo)
                HiLogger.d(tag, "onWarning  code = $code")
                // Forwards the raw warning code under "code" in the extra data so receiving
                // modules can react to push trouble.
                val liveData = PetModuleData()
                liveData.setDataType("network_user_live_state")
                liveData.setExtraData(HashMap<String,Any>().apply { set("code", code) })
                notifyData(liveData)
            }

            override fun onError(
                code: Int,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onError(code, msg, extraInfo)
                HiLogger.d(tag, "onError  code = $code")
                // Errors are only shown to the user as a toast; nothing is sent to other modules
                // and the push is not restarted here.
                toast(msg)
            }

            override fun onPushStatusUpdate(
                status: V2TXLiveDef.V2TXLivePushStatus?,
                msg: String?,
                extraInfo: Bundle?
            ) {
                super.onPushStatusUpdate(status, msg, extraInfo)
                // Connecting, reconnecting and connect-success all post the same fixed code 1122,
                // so receivers cannot tell these three states apart; any other status is only
                // logged.
                if (status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting || status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusReconnecting || status == V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess) {
                    val liveData = PetModuleData()
                    liveData.setDataType("network_user_live_state")
                    liveData.setExtraData(HashMap<String,Any>().apply { set("code", 1122) })
                    notifyData(liveData)
                }
                HiLogger.d(tag, "onPushStatusUpdate  status = $status msg = $msg")
            }
        })
    }


    private fun initListener() {

    }

    /**
     * 切换前后置摄像头
     * */
    fun switchCameraDirection() {
        // Flips the camera and writes the new side back to the fragment, so realOnResume restarts
        // with the side last chosen.
        if ((iPetFlowView as PetUserLiveBlockFragment).mIsFrontCamera) {
            mLivePusher?.startCamera(false)
            (iPetFlowView as PetUserLiveBlockFragment).mIsFrontCamera = false
        } else {
            mLivePusher?.startCamera(true)
            (iPetFlowView as PetUserLiveBlockFragment).mIsFrontCamera = true
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Ignored once the context is gone or the activity is destroyed, because the handlers
        // below inflate and change views.
        if (context == null || isActivityDestroy)
            return
        if (petModuleData.getDataType() == "change_anchor_live_small_full_window") {
            addSmallFullWindowLayout()
        } else if (petModuleData.getDataType() == "change_anchor_live_big_full_window") {
            hideSmallFullWindowLayout()
        }
    }

    /**
     * 切换直播流状态
     * */
    fun switchVideoStatus() {
        // Pausing and resuming only stop or restart the video and audio being sent; the push
        // session itself is not stopped here.
        if (isPushing == true) {
            toast("暂停直播")
            mLivePusher?.pauseVideo()
            mLivePusher?.pauseAudio()
            isPushing = false
        } else {
            toast("继续直播")
            mLivePusher?.resumeVideo()
            mLivePusher?.resumeAudio()
            isPushing = true
        }
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun realOnResume() {
        // mStreamLink is only non-null after initView, and mLivePusher is null after
        // onDestroyView, so this restart runs only between those two points. The link is re-read
        // from the fragment before pushing, so a changed link takes effect here.
        if (mLivePusher != null && mStreamLink != null) {
            mLivePusher?.setRenderView(mPusherView)
            mLivePusher?.startCamera((iPetFlowView as PetUserLiveBlockFragment).mIsFrontCamera)
            mStreamLink = (iPetFlowView as PetUserLiveBlockFragment).mStreamLink
            HiLogger.d(tag, "mStreamLink = $mStreamLink")
            mLivePusher?.startPush(mStreamLink)
            mLivePusher?.startMicrophone()
        }
    }

    override fun realOnPause() {
        // Capture is stopped on every pause, but the push is stopped only when the SDK reports it
        // active (isPushing() returns 1); realOnResume starts all three again.
        mLivePusher?.stopCamera()
        mLivePusher?.stopMicrophone()
        if (mLivePusher?.isPushing() == 1) {
            mLivePusher?.stopPush()
        }
    }

    override fun onDestroyView() {
        mLivePusher?.stopCamera()
        mLivePusher?.stopMicrophone()
        if (mLivePusher?.isPushing() == 1) {
            mLivePusher?.stopPush()
        }
        // With the pusher cleared, every later safe call on it does nothing, including a
        // realOnResume after this point.
        mLivePusher = null
    }

    fun hideSmallFullWindowLayout() {
        smallFullWindowView?.gone()
    }

    fun addSmallFullWindowLayout() {
        if (isActivityDestroy)
            return

        // An existing overlay is simply shown again; the audio icon is hidden on each show.
        if (smallFullWindowView != null) {
            smallFullWindowView?.visible()
            smallFullWindowView?.findViewById<ImageView>(R.id.iv_small_audio)?.gone()
        } else {
            // Inflated without a parent, so match-parent ConstraintLayout params are set
            // explicitly before it is added to this module's root view.
            smallFullWindowView =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_anchor_smal_live_full_window_layout, null)
            smallFullWindowView?.findViewById<ImageView>(R.id.iv_small_audio)?.gone()
            // The overlay is built and attached only when the root view is a ViewGroup.
            if (view is ViewGroup) {
                smallFullWindowView?.also {
                    Glide.with(it.context)
                        .load("https://static.example/resource/assets/08210/2EDMm_anchor_liveing_icon.png?x-oss-process=image/quality,q_80")
                        .into(it.findViewById<ImageView>(R.id.iv_anchor_living))
                    Glide.with(it.context)
                        .load("https://static.example/resource/assets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80")
                        .into(it.findViewById<ImageView>(R.id.iv_small_audio))
                    it.findViewById<ImageView>(R.id.iv_small_audio)?.clickWithTrigger {

                    }

                    Glide.with(it.context)
                        .load("https://static.example/resource/assets/08210/RI33V_anchor_full_window_icon.png?x-oss-process=image/quality,q_80")
                        .into(it.findViewById<ImageView>(R.id.iv_small_full_window))
                    // Tapping the full-window icon posts the big-window notice, the same notice
                    // that hides this overlay in onReceiveNotifyData.
                    it.findViewById<ImageView>(R.id.iv_small_full_window)?.clickWithTrigger {
                        val liveData = PetModuleData()
                        liveData.setDataType("change_anchor_live_big_full_window")
                        notifyData(liveData)
                    }

                    // A tap anywhere on the overlay is forwarded to the full-window icon, so both
                    // paths post the same notice.
                    smallFullWindowView?.clickWithTrigger {
                        it.findViewById<ImageView>(R.id.iv_small_full_window)?.performClick()
                    }

                    smallFullWindowView?.layoutParams =
                        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                    (view as ViewGroup).addView(smallFullWindowView)
                }

            }
        }

    }

    /**
     * 打开美颜设置
     * */
    fun openBeautyDialog() {
        // Does nothing once the pusher has been cleared; the dialog receives the live pusher
        // instance itself.
        mLivePusher?.also {
            PetLiveBeautyFragment.showDialog(
                (iPetFlowView as Fragment).childFragmentManager,
                it,
                object : PetLiveBeautyFragment.DialogBeautyListener {
                    override fun onShow() {

                    }

                    // Each dismissal logs a beauty event with the user id, the fragment's
                    // mCatHouseId and the fixed value "2".
                    override fun onDismiss(dialog: DialogInterface) {
                        PetUserLiveUbt.liveStartBeautySuccessClickEvent(
                            fetchUserId(),
                            (iPetFlowView as PetUserLiveBlockFragment).mCatHouseId,
                            "2"
                        )

                    }

                })
        }
    }

    /**
     * Replaces the 20 dp outline set in initView with one whose radius is size dp, again rebuilt
     * from the view's current bounds on each query.
     */
    fun clipToOutline(size: Float) {
        val outline = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val curveRadius = DisplayUtils.dp2px(context, size)
                outline.setRoundRect(0, 0, view.width, view.height, curveRadius.toFloat())
            }
        }
        mPusherView?.outlineProvider = outline
        mPusherView?.clipToOutline = true
    }
}
