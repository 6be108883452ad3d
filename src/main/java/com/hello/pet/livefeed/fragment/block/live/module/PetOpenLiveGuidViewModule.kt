/*
 * Runs the screen shown before a live broadcast starts. It shows a local camera preview through a
 * V2TXLivePusher and lets the user flip the camera, adjust beauty levels, pick a cover and edit a
 * welcome line, then asks for a room to be created. initView binds the views and must create the
 * pusher in openCamera before the listeners and the beauty setup use it. Pressing start shows a
 * loading state and sends a "create_user_live_play" PetModuleData through notifyData. After that,
 * playCountDownAnim later sends "start_user_live_play", while failureOpenLiveRoom undoes the
 * loading state.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.content.DialogInterface
import android.graphics.Outline
import android.graphics.drawable.Animatable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetOpenLiveActivity
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dialog.PetLiveBeautyFragment
import com.hello.pet.livefeed.dialog.PetLiveOpenCameraDialog
import com.hello.pet.livefeed.dialog.PetOpenLiveWelcomeEditFragment
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.fragment.block.live.utils.PictureUtils
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.support.utils.PetDialogUtil
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.bumptech.glideMock.Glide
import com.superluo.textbannerlibrary.utils.DisplayUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.AndPermission
import kotlin.math.roundToInt

class PetOpenLiveGuidViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {
    /**
     * Does nothing, because this screen takes no refreshed block data.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun fetchContentViewLayoutId(): Int =
        R.layout.pet_block_open_live_guid_layout;

    override fun realOnPause() {
    }

    /**
     * Kept so onDestroyView can cancel a countdown that is still running; only playCountDownAnim
     * assigns it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Assigned in openCamera. Every other use assumes initView has already run, because reading a
     * lateinit before it is assigned throws.
     */
    private lateinit var mLivePusher: V2TXLivePusher

    //直播布局
    private var clAnchorCover: ConstraintLayout? = null

    private var cameraMask: View? = null
    private var openliveMask: View? = null


    //底部渐变
    private var bgBottomDivide: View? = null

    //headImgPath
    private var headImgPath: String? = null

    //详情里生成的封面
    private var anchorCoverPath: String? = null

    private var ivAnchorCover: ImageView? = null
    private var tvCatHouseName: TextView? = null
    private var ivClose: ImageView? = null
    private var tvWelcomeTxt: TextView? = null

    private var rvRotate: RelativeLayout? = null
    private var rvBeauty: RelativeLayout? = null
    private var llLiveStart: LinearLayout? = null
    private var tvLiveStart: TextView? = null
    private var rlCatHouse: RelativeLayout? = null
    private var ivLiveStartLoading: ImageView? = null
    private var clBottomBar: ConstraintLayout? = null
    private var mPusherView: TXCloudVideoView? = null

    private var rvCountDownAnim: RelativeLayout? = null
    private var tvCountDownAnim: TextView? = null

    /**
     * Null until initView sets it to true. openCamera starts the camera only when it is non-null,
     * and switchCameraDirection treats null like the rear camera, so a first flip from null picks
     * the front one.
     */
    var isFrontCamera: Boolean? = null

    /**
     * This is lateinit, so realOnResume checks isInitialized before reading its visibility.
     */
    private lateinit var llEnterLive: LinearLayout

    private var petEnterBg: View? = null

    /**
     * Empty means no custom welcome line, and onClickLiveStartBtn then sends the default string
     * resource instead.
     */
    private var mWelcomeText: String = ""

    //直播类型1是普通直播
    var liveType = 1


    override fun fetchModuleName(): String {
        return PetOpenLiveGuidViewModule::class.java.simpleName
    }

    /**
     * Cancelling the timer first stops any pending tick from sending start_user_live_play after
     * teardown; camera and microphone are then released.
     */
    override fun onDestroyView() {
        HiLogger.d("onDestroyView", "openliveguidview onDestoryView")
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null;
        }

        mLivePusher?.stopCamera();
        mLivePusher?.stopMicrophone();
    }

    /**
     * 开启摄像头预览
     */
    fun openCamera() {
        /* 初始化直播对象 */
        mLivePusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        // The pusher renders the local preview into the rounded TXCloudVideoView found in
        // initView.
        mLivePusher.setRenderView(mPusherView)

        /* 开启摄像头预览 */
        isFrontCamera?.let {
            mLivePusher.startCamera(it)
        }
        // The microphone starts together with the preview, before any broadcast is requested.
        mLivePusher.startMicrophone()
    }

    /**
     * 初始化美颜
     */
    private fun initBeauty() {
        // A missing key defaults to 1, so a first launch uses the smooth style with its stored or
        // default levels. Values other than 0, 1 or 2 leave the pusher's beauty settings
        // untouched.
        val skinBeautyState: Int =
            SPUtils.getInstance().getInt("skin_style", 1)
        when (skinBeautyState) {
            0 -> {
                //关闭美颜
                mLivePusher.getBeautyManager().setBeautyStyle(2)
                mLivePusher.getBeautyManager().setBeautyLevel(0.0f)
                mLivePusher.getBeautyManager().setWhitenessLevel(0.0f)
                mLivePusher.getBeautyManager().setRuddyLevel(0.0f)
            }
            1 -> {
                //光滑美颜
                mLivePusher.getBeautyManager().setBeautyStyle(0);
                // The smooth and natural styles keep separate saved levels, each under its own
                // key.
                getSpSkinLevel("skin_smooth_level");
            }
            2 -> {
                //自然美颜
                mLivePusher.getBeautyManager().setBeautyStyle(1);
                getSpSkinLevel("skin_nature_level");
            }
        }
    }

    /**
     * 获取美颜 磨皮、美白、红润
     */
    private fun getSpSkinLevel(spSkinKey: String) {
        // The saved value is a Gson JSON of SkinConfig. An empty string means nothing has been
        // stored for this key yet.
        var json: String = SPUtils.getInstance().getString(spSkinKey, "")
        if (!TextUtils.isEmpty(json)) {
            val config: PetLiveBeautyFragment.SkinConfig =
                Gson().fromJson<PetLiveBeautyFragment.SkinConfig>(
                    json,
                    PetLiveBeautyFragment.SkinConfig::class.java
                )
            // A null level in the saved JSON falls back to 0f, so that setting is cleared rather
            // than left at its previous value.
            mLivePusher?.beautyManager?.setBeautyLevel(config.beautyLevel?.toFloat() ?: 0f);
            mLivePusher?.beautyManager?.setWhitenessLevel(config.whitenessLevel?.toFloat() ?: 0f);
            mLivePusher?.beautyManager?.setRuddyLevel(config.ruddyLevel?.toFloat() ?: 0f);
        } else {
            //首次使用 创建默认美颜
            val config: PetLiveBeautyFragment.SkinConfig =
                PetLiveBeautyFragment.SkinConfig()
            config.beautyLevel = 2
            config.whitenessLevel = 4
            config.ruddyLevel = 6
            json = Gson().toJson(config)
            SPUtils.getInstance().put(spSkinKey, json)
            mLivePusher?.beautyManager?.setBeautyLevel(config.beautyLevel?.toFloat() ?: 0f);
            mLivePusher?.beautyManager?.setWhitenessLevel(config.whitenessLevel?.toFloat() ?: 0f);
            mLivePusher?.beautyManager?.setRuddyLevel(config.ruddyLevel?.toFloat() ?: 0f);
        }
    }


    override fun initView() {
        super.initView()
        mPusherView = view.findViewById(R.id.open_live_camera)
        ivClose = view.findViewById(R.id.iv_open_live_close)
        cameraMask = view.findViewById(R.id.open_live_camera_mask)
        openliveMask = view.findViewById(R.id.open_live_bg_mask)
        clAnchorCover = view.findViewById(R.id.cl_open_live_anchor_cover)
        ivAnchorCover = view.findViewById(R.id.iv_open_live_anchor_cover)
        tvCatHouseName = view.findViewById(R.id.tv_open_live_cat_house_name)
        tvWelcomeTxt = view.findViewById(R.id.tv_open_live_welcome_txt)
        rvRotate = view.findViewById(R.id.rv_open_live_rotate)
        rvBeauty = view.findViewById(R.id.rv_open_live_beauty)
        llLiveStart = view.findViewById(R.id.ll_open_live_start)
        tvLiveStart = view.findViewById(R.id.tv_open_live_start)
        ivLiveStartLoading = view.findViewById(R.id.iv_open_live_loading)
        clBottomBar = view.findViewById(R.id.cl_open_live_bottom_bar)
        rlCatHouse = view.findViewById(R.id.rl_open_live_cat_house)
        bgBottomDivide = view.findViewById(R.id.bg_open_live_bottom_divide)
        rvCountDownAnim = view.findViewById(R.id.rv_open_live_countdown_anim);
        tvCountDownAnim = view.findViewById(R.id.tv_open_live_countdown_anim);

        // The cast assumes this module sits inside a PetOpenLiveBlockFragment, and the later casts
        // for mCatHouseId assume the same.
        tvCatHouseName?.text = (iPetFlowView as PetOpenLiveBlockFragment).mHouseName

        headImgPath = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
            .getString("key_miaowa_avatar_info")

        if (!TextUtils.isEmpty(headImgPath)) {
            // Only the displayed avatar is resized to 80x80. The raw path is what
            // onClickLiveStartBtn sends as roomAvatar and as the fallback cover.
            val avatarUrl = PetOssUtils.buildResizedImageUrl(headImgPath ?: "", 80, 80)
            context?.let {
                Glide.with(it)
                    .load(avatarUrl)
                    .centerCrop()
                    .into(ivAnchorCover!!)
            }
        }

        //设置圆角
        mPusherView?.setOutlineProvider(object : ViewOutlineProvider() {
            // Recomputed from the view's current size each time the outline is requested, giving
            // 20dp corners at any layout size. setClipToOutline below is what makes the preview
            // clip to it.
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    DisplayUtils.dp2px(context, 20.0f).toFloat()
                )
            }
        })
        mPusherView?.setClipToOutline(true)

        //1.默认开启前置摄像头
        isFrontCamera = true

        //2.开启摄像头预览
        openCamera()

        //3.初始化监听
        initListener()

        //4.初始化美颜
        initBeauty()
    }


    /**
     * 设置监听
     */
    private fun initListener() {

        //关闭
        ivClose?.clickWithTrigger {
            // Closing finishes the whole activity, not just this module.
            iPetFlowView.fetchActivity()?.finish()
        }

        //开启直播
        llLiveStart?.clickWithTrigger {
            onClickLiveStartBtn()
        }

        //旋转
        rvRotate?.clickWithTrigger {
            switchCameraDirection()
        }

        //封面
        clAnchorCover?.clickWithTrigger {
            modifyAnchorCover()
        };

        //美颜
        rvBeauty?.clickWithTrigger {
            openBeautyDialog()
        }
        //欢迎词
        tvWelcomeTxt?.clickWithTrigger {
            showWelcomeEditDailog()
        }


    }

    /**
     * 欢迎词设置
     */
    private fun showWelcomeEditDailog() {
        // The editor receives the current text, so it starts from any line entered earlier, and it
        // also receives the pusher itself.
        PetOpenLiveWelcomeEditFragment.showWelcomeEditor(
            (iPetFlowView as Fragment)
                .childFragmentManager,
            mWelcomeText,
            mLivePusher,
            (object :
                PetOpenLiveWelcomeEditFragment.DialogConfirmListener {

                override fun onConfirm(text: String) {
                    // Stored so the next start request sends it as introduce. Full alpha and white
                    // text switch the label away from its initial look.
                    mWelcomeText = text

                    tvWelcomeTxt?.text = text
                    tvWelcomeTxt?.alpha = 1f
                    context?.let {
                        tvWelcomeTxt?.setTextColor(it.getColor(R.color.app_color_white))
                    }
                    PetUserLiveUbt.modifyWelcomeMessageSuccessClickEvent(
                        fetchUserId(),
                        (iPetFlowView as PetOpenLiveBlockFragment).mCatHouseId,
                    )
                }

                override fun onDismiss() {
                    // Rebinds the preview to this screen's view once the editor closes, since the
                    // editor was handed the pusher.
                    mLivePusher?.setRenderView(mPusherView);
                }

            })
        )
    }


    /**
     * 5.美颜dialog
     */
    private fun openBeautyDialog() {
        // The dialog is handed the pusher itself, and this module only logs the opening and the
        // dismissal.
        PetLiveBeautyFragment.showDialog(
            (iPetFlowView as Fragment)
                .childFragmentManager,
            mLivePusher,
            (object :
                PetLiveBeautyFragment.DialogBeautyListener {
                override fun onShow() {
                }

                override fun onDismiss(dialog: DialogInterface) {
                    PetUserLiveUbt.liveStartBeautySuccessClickEvent(
                        fetchUserId(),
                        (iPetFlowView as PetOpenLiveBlockFragment).mCatHouseId, "1"
                    )
                }

            })
        )

        PetUserLiveUbt.liveStartBeautyClickEvent(
            fetchUserId(),
            (iPetFlowView as PetOpenLiveBlockFragment).mCatHouseId, "1"
        )
    }

    /**
     * 修改封面
     */
    private fun modifyAnchorCover() {
        // Both options close the popup first. They then either launch the picker at once or, when
        // the permission is missing, show an explanation dialog whose confirm action launches it;
        // the empty trailing lambda means declining does nothing.
        val userCameraPopup = PetLiveOpenCameraDialog(context!!)
        userCameraPopup
            .setTitle("请选择")
            .setUserCameraPopClickListener(object : UserCameraPopListener {
                override fun onPopPhotoClick() {
                    userCameraPopup.dismiss()
                    if (!AndPermission.hasPermissions(context, PictureUtils.getReadStoragePermission())) {
                        activity?.let {
                            PetDialogUtil.showCameraServiceDialog(
                                it,
                                "「街猫」申请存储权限",
                                "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                                { context?.let { PictureUtils.pickImage(it) } }) { }
                        }
                    } else {
                        context?.let { PictureUtils.pickImage(it) }
                    }
                }

                override fun onPopCameraClick() {
                    userCameraPopup.dismiss()
                    if (!AndPermission.hasPermissions(context, PictureUtils.getCameraPermission())) {
                        activity?.let {
                            PetDialogUtil.showCameraServiceDialog(
                                it,
                                "「街猫」申请授权相机权限",
                                "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面",
                                { context?.let { PictureUtils.openCamera(it) } }) { }
                        }
                    } else {
                        context?.let { PictureUtils.openCamera(it) }
                    }
                }
            }).showPopupWindow()
    }

    /**
     * 切换摄像头
     * rv_open_live_rotate
     */
    private fun switchCameraDirection() {
        // startCamera is called with the new side directly, without stopping first. The flag is
        // updated after each call so the next click goes the other way.
        if (isFrontCamera == true) {
            /* 切换摄像头 */
            mLivePusher?.startCamera(false);
            isFrontCamera = false
        } else {
            mLivePusher?.startCamera(true);
            isFrontCamera = true
        }

        PetUserLiveUbt.liveStartRotateClickEvent(
            fetchUserId(),
            (iPetFlowView as PetOpenLiveBlockFragment).mCatHouseId, "1"
        )

    }

    override fun realOnResume() {
        // The isInitialized check avoids the exception a lateinit read would throw. petEnterBg is
        // hidden only when the entry layout is already gone.
        if (::llEnterLive.isInitialized && llEnterLive.visibility == View.GONE) {
            petEnterBg?.visibility = View.GONE
        }
    }

    /**
     * 点击开启直播
     */
    private fun onClickLiveStartBtn() {
        /**
         * 1.反馈用户点击了开启直播按钮
         * 2.拼接开启直播所需要的参数
         */
        ivLiveStartLoading?.visibility = View.VISIBLE
        // The changed text and the spinning icon stay until failureOpenLiveRoom restores them.
        tvLiveStart?.setText(R.string.pet_block_open_live_start_loading)
        val drawable = ivLiveStartLoading?.drawable
        if (drawable is Animatable) {
            HiLogger.d("TAG", "drawable is Animatable")
            (drawable as Animatable).start()
        }

        val petModule = PetModuleData();
        val extra = HashMap<String, Any?>()

        // roomName is null when there is no context; the HashMap accepts null values.
        extra.put("roomName", context?.let { PetBlockUtils.getMiaowaNickname(it) });

        if (!TextUtils.isEmpty(headImgPath)) {
            extra.put("roomAvatar", headImgPath!!);
        }

        // A cover set through updateAnchorCover wins; otherwise the avatar path is reused. This
        // means roomCover can be null when neither exists.
        if (!TextUtils.isEmpty(anchorCoverPath)) {
            extra.put("roomCover", anchorCoverPath!!);
        } else {
            extra.put("roomCover", headImgPath);
        }

        //未设置欢迎词时使用默认的欢迎词
        val introduce = if (TextUtils.isEmpty(mWelcomeText)) {
            context?.getString(R.string.open_live_welcome_txt).toString()
        } else {
            mWelcomeText
        }
        extra.put("introduce", introduce)
        // type is sent as a string, so the default liveType of 1 becomes "1".
        extra.put("type", "" + liveType);
        petModule.setExtraData(extra)
        // This data type is the request to create the room. The start message is a separate one,
        // sent later from playCountDownAnim.
        petModule.setDataType("create_user_live_play");
        notifyData(petModule)
    }

    /**
     * 执行倒计时动画
     */
    fun playCountDownAnim() {
        // Hides the controls and the camera mask, then shows the full-screen mask and the
        // countdown view.
        clBottomBar?.visibility = View.INVISIBLE
        ivClose?.visibility = View.GONE
        clAnchorCover?.visibility = View.GONE
        rlCatHouse?.visibility = View.GONE
        bgBottomDivide?.visibility = View.GONE
        tvWelcomeTxt?.visibility = View.GONE
        cameraMask?.visibility = View.GONE
        openliveMask?.visibility = View.VISIBLE
        rvCountDownAnim?.visibility = View.VISIBLE

        // Counts down 3000 ms in 1000 ms steps. Ticks arrive a few milliseconds late, so the
        // remaining time is rounded to whole seconds, for example 2996 becomes 3 and 1998 becomes
        // 2.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                HiLogger.d(
                    "PetOpenLiveGuidViewModule",
                    "millisUntilFinished = " + millisUntilFinished + "    millisUntilFinished / 1000.0 = " + millisUntilFinished / 1000.0
                )
                val number: Int = (millisUntilFinished / 1000.0).roundToInt()
                // The guard keeps 0 from being shown. onFinish is empty, so the last number shown
                // stays on screen.
                if (number >= 1) {
                    tvCountDownAnim?.setText("" + number)

                    // The start message is sent once, on the tick whose rounded value is 2, so
                    // receivers get "start_user_live_play" once per countdown.
                    if (number == 2) {
                        HiLogger.d(
                            "${PetOpenLiveActivity.TAG}",
                            "MessageConstants.START_USER_LIVE_PLAY "
                        )
                        val petModule = PetModuleData()
                        petModule.setDataType("start_user_live_play")
                        notifyData(petModule)
                    }
                }
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * 失败恢复
     */
    fun failureOpenLiveRoom() {
        // Reverses the loading state set by onClickLiveStartBtn so start can be pressed again. The
        // cover, welcome text and camera stay as they were.
        ivLiveStartLoading?.visibility = View.GONE;
        val drawable = ivLiveStartLoading?.drawable
        if (drawable is Animatable) {
            (drawable as Animatable).stop()
        }
        tvLiveStart?.setText(R.string.pet_block_open_live_start_text);

    }

    /**
     * 更新封面
     */
    fun updateAnchorCover(path: String?) {
        // The path is kept even when the image cannot be shown now, so the next start request
        // still sends it as roomCover.
        anchorCoverPath = path
        HiLogger.d("updateAnchorCover", "anchorCoverPath = " + path)
        if (context != null && ivAnchorCover != null) {
            Glide.with(context!!)
                .load(anchorCoverPath)
                .centerCrop()
                .into(ivAnchorCover!!)
        }
    }
}
