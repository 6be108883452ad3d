/*
 * Hosts a login landing page with a looping background video and two ways in: one-tap login with a
 * cached phone number, or a button that opens LoginActivity. updateLoginView reads the cached
 * number once and picks the layout. The agreement checkbox sets agreed, which gates the one-tap
 * button. That button shows a loading dialog and hands the phone field to PetQuickLoginManager.
 * The video player is rebuilt in each onResume, stopped in onPause and released in onDestroy,
 * while tracking events fire on resume, destroy and button taps.
 */
package com.cytavel.userbundle.pet.login

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.utils.UserUtils

/**
 * 宠物一键登录落地页
 * <p>
 * 功能说明：
 * - 背景视频播放
 * - 提供一键登录功能
 * - 支持其他账号登录入口
 * <p>
 */
class PetLandingLoginActivity : BaseActivity(), VerificationCodePresenter.View {

    /**
     * Created on the first one-tap attempt in startQuickLogin and reused after that.
     */
    private var quickLoginManager: PetQuickLoginManager? = null

    /**
     * Replaced in every onResume; initPlayer releases the previous instance before building a new
     * one.
     */
    private var player: IPlayer? = null

    private var playerView: PlayerView? = null


    /**
     * Set in setupAgreementText; when null, no agreement text is built.
     */
    private var operatorType: String? = null
    /**
     * Starts false, so a tap on the one-tap button is refused until the checkbox has been tapped
     * once.
     */
    private var agreed: Boolean = false
    /**
     * Shared by showLoading and dismissLoading; dismissLoading clears it so the next showLoading
     * builds a new dialog.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * The number handed to the quick-login manager; written by updateLoginView and possibly again
     * by loadCachedPhone.
     */
    private var phone = ""
    //貌似用不上
    private val sourceType = 1

    override fun getContentView(): Int {
        return R.layout.pet_landing_login_activity_layout
    }

    /**
     * The views are set up here, but video playback starts only in onResume, after playerView has
     * been looked up.
     */
    override fun init() {
        super.init()
        UserUtils.registerLoginPage(this, "PetLandingLogin")
        initLoginViews()
        playerView = findViewById(R.id.playerView)
        setupAgreementText()
    }

    // ==================== 初始化方法 ====================
    private fun initLoginViews() {

        updateLoginView(true)
    }
    private fun initPlayer() {
        // 生成配置
        val params = PlayerParams()
        // With caching off, the bundled asset is read directly each time.
        params.cacheEnabled = false
        player?.release()
        player = PetExoPlayerImpl(this, params)
        // The view gets the underlying player only through PetExoPlayerImpl, which is the type
        // just constructed.
        playerView?.player = (player as? PetExoPlayerImpl)?.getPlayer()
        (player as? PetExoPlayerImpl)?.getPlayer()?.repeatMode = Player.REPEAT_MODE_ALL

        // Zoom mode fills the view and crops the video, and every playback control is hidden and
        // disabled so the video acts purely as a background.
        playerView?.run {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            controllerAutoShow = false
            hideController()
            useController = false
            controllerHideOnTouch = true
            controllerAutoShow = false
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
        }

        // The player is reset, the bundled asset is set as its source, and it is prepared before
        // start; REPEAT_MODE_ALL set above keeps it looping.
        player?.reset()
        player?.setDataSource("asset:///pet_login_bg_video.mp4")
        player?.prepare()
        player?.start()
    }

    private fun updateLoginView(refresh: Boolean) {
        // The number prefetch runs only when refresh is true and the SDK has finished
        // initialising; its callback only updates the phone field through loadCachedPhone.
        if (refresh && SdkinitCompleteImp.isInitComplete()) {
            UserQuickLoginManager.prefetchPhoneNumber(baseContext) {
                loadCachedPhone()
            }
        }

        // A local that shadows the phone field. It feeds phone_tv and the field.
        var phone = SPHandle.getNamed(baseContext, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone")
        // 与上次一键登录使用的号码相同时不再展示
        if (SPHandle.getDefault(this).getStringOrDefault("quickMobilePhone", "") == phone) {
            // For example, if the cached number equals quickMobilePhone, phone_tv is left blank
            // and the field becomes empty, so the mobile-login layout below is used.
            phone = ""
        }
        findViewById<TextView>(R.id.phone_tv).text = phone
        // The field takes the number read above, so a cached number selects the quick-login layout
        // below. loadCachedPhone may set the field later, but it does not redraw the views.
        this.phone = phone ?: ""
        // The first branch hides the agreement row and the other-account entry, and sends the
        // single button to LoginActivity. The second branch wires up one-tap login, the
        // other-account entry and the checkbox.
        if (!isNotNullOrEmpty(this.phone)) {
            findViewById<ImageView>(R.id.agree_check_img)?.visibility = View.GONE
            findViewById<TextView>(R.id.agree_txt)?.visibility = View.GONE
            findViewById<TextView>(R.id.quick_login_tv)?.setBackgroundResource(R.drawable.pet_login_mobile)
            findViewById<TextView>(R.id.other_account_login_tv)?.visibility = View.GONE
            findViewById<TextView>(R.id.quick_login_tv)?.setOnClickListener {
                LoginActivity.start(this@PetLandingLoginActivity)
                finish()
            }
        } else {
            findViewById<TextView>(R.id.quick_login_tv)?.setBackgroundResource(R.drawable.pet_login_quick)
            findViewById<TextView>(R.id.quick_login_tv).setOnClickListener {
                // Without agreement, a toast is shown and no login or tracking event happens.
                if (!agreed) {
                    Toast.makeText(this@PetLandingLoginActivity, "请勾选协议", Toast.LENGTH_LONG)
                            .show()
                    return@setOnClickListener
                }
                // Login starts before the click event is tracked.
                startQuickLogin()
                sendClickLoginEvent()
            }
            findViewById<TextView>(R.id.other_account_login_tv)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.other_account_login_tv)?.setOnClickListener {
                LoginActivity.start(this@PetLandingLoginActivity)
                // finish() does not stop the listener, so the tracking event below is still sent.
                finish()
                sendOtherLoginEvent()
            }
            // Each tap flips agreed and swaps the checkbox image to match, then tracks the tap.
            findViewById<RelativeLayout>(R.id.agree_check_layout)?.setOnClickListener {
                if (agreed) {
                    findViewById<ImageView>(R.id.agree_check_img)?.setImageResource(R.drawable.pet_quick_login_agree_uncheck)
                    agreed = false
                } else {
                    findViewById<ImageView>(R.id.agree_check_img)?.setImageResource(R.drawable.pet_quick_login_agree_checked)
                    agreed = true
                }
                sendAgreementClickEvent()
            }
        }
    }

    /**
     * Rereads the stored number. The field is overwritten only when that number differs from the
     * text phone_tv shows, so a number blanked out in updateLoginView can still be written back to
     * the field.
     */
    private fun loadCachedPhone() {
        // 先加载缓存数据
        if (baseContext != null) {
            val phone = SPHandle.getNamed(baseContext, "sp_user_login_quick_login")
                    .getString("user_login_quick_login_phone")
            if (findViewById<TextView>(R.id.phone_tv)?.text != phone) {
                this.phone = phone
            }
        }
    }

    private fun startQuickLogin() {
        // The loading dialog is shown before the manager is created or called.
        showLoading("登录中")
        if (quickLoginManager == null) {
            quickLoginManager = PetQuickLoginManager(this, this)
        }
        quickLoginManager?.startQuickLogin(phone!!)
    }

    override fun onResume() {
        super.onResume()
        // onPause only stops the player, so each resume builds a fresh one through initPlayer.
        initPlayer()
        sendPageViewEvent()
    }

    /**
     * 设置协议文本
     */
    private fun setupAgreementText() {
        operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(baseContext)
        if (operatorType != null) {
            // Builds white lead text, the operator protocol name, the legal items hint and a white
            // trailing sentence. The two click spans open the operator protocol dialog and the
            // user protocol dialog.
            val agreementSpan = SpannableStringUtil.getBuilder(resources.getText(R.string.login_quick_login_agreement_first_text)).setForegroundColor(ContextCompat.getColor(baseContext, R.color.color_ffffff)).append(getProtocolContent(operatorType!!)).setClickSpan(object : CommonClickSpan(baseContext, R.color.quick_login_bg) {
                override fun onClick(widget: View) {
                    showOperatorProtocol(operatorType!!)
                }
            }).append(resources.getText(R.string.login_legal_items_hint)).setClickSpan(object : CommonClickSpan(baseContext, R.color.quick_login_bg) {
                override fun onClick(widget: View) {
                    showUserProtocol()
                }
            }).append("并授权街猫获取本机号码").setForegroundColor(ContextCompat.getColor(baseContext, R.color.color_ffffff)).create()
            // A link movement method lets taps reach the click spans, and a transparent highlight
            // keeps a tapped span from being coloured.
            findViewById<TextView>(R.id.agree_txt)?.let { agreeTxt ->
                agreeTxt.movementMethod = CustomLinkMovementMethod.getInstance()
                agreeTxt.text = agreementSpan
                agreeTxt.highlightColor = ContextCompat.getColor(baseContext, android.R.color.transparent)
            }
        }
    }

    /**
     * Gets the display name of the operator protocol for the given operator type from
     * ProtocolStatusDialogUtils.
     */
    fun getProtocolContent(platformType: String): String {
        return ProtocolStatusDialogUtils.getOperatorProtocolName(this, platformType)
    }

    fun showOperatorProtocol(platformType: String) {
        ProtocolStatusDialogUtils.showOperatorProtocolDialog(this, platformType)
    }

    fun showUserProtocol() {
        ProtocolStatusDialogUtils.showUserProtocolDialog(this)
    }

    override fun showImageCaptcha(background: Bitmap?, slider: Bitmap?, position: Int) {

    }

    override fun onCodeSendResult(success: Boolean, message: String?) {

    }

    override fun startCountDown() {

    }

    override fun stopCountDown() {

    }

    override fun onLoginSuccess() {

    }

    override fun onLoginFailed() {

    }

    override fun onPause() {
        super.onPause()
        // Playback stops, but the player object stays until the next initPlayer or onDestroy.
        player?.stop()
    }

    /**
     * The player is stopped and released before the page-out event is tracked. A page-view event
     * is sent on every resume, while this event is sent only here.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        sendPageViewOutEvent()
    }

    fun onPlaybackFinished() {

    }

    // ==================== UBT埋点方法 ====================
    /**
     * 发送页面浏览事件
     */
    private fun sendPageViewEvent() {
        // All tracking events share the same two leading ids; the click events differ only by
        // their third id.
        val ubtEvent = PageViewEvent("miaowa", "miaowa_app_log")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 发送页面离开事件
     */
    private fun sendPageViewOutEvent() {
        val ubtEvent = PageViewOutEvent("miaowa", "miaowa_app_log")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 发送点击登录事件
     */
    private fun sendClickLoginEvent() {
        // Sent from the one-tap button after startQuickLogin.
        val ubtEvent = ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_click")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 发送其他账号登录事件
     */
    private fun sendOtherLoginEvent() {
        // Sent from the other-account entry after finish().
        val ubtEvent = ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_other")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * 发送协议点击事件
     */
    private fun sendAgreementClickEvent() {
        // Sent on every checkbox tap, whether it checks or unchecks.
        val ubtEvent = ClickButtonEvent("miaowa", "miaowa_app_log", "miaowa_app_log_xieyi")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * Lets outside code swap the dialog that showLoading and dismissLoading act on.
     */
    fun setLoadingDialog(loadingDialog: HMUILoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    fun getLoadingDialog(): HMUILoadingDialog? {
        return this.loadingDialog
    }

    /**
     * 显示加载弹窗
     */
    override fun showLoading(message: String?) {
        // Skips showing a dialog on an activity that is finishing or destroyed, whose window can
        // no longer host one.
        if (isFinishing || isDestroyed) {
            return
        }
        // The message is set only when the dialog is built, so a later call with a different
        // message reuses the earlier text until dismissLoading clears the dialog. The dialog
        // cannot be cancelled by the user.
        if (this.loadingDialog == null) {
            val builder = HMUILoadingDialog.Builder(this)
            builder.setMessage(message)
            this.loadingDialog = builder.create()
            this.loadingDialog?.setCanceledOnTouchOutside(false)
            this.loadingDialog?.setCancelable(false)
        }
        if (this.loadingDialog != null && !this.loadingDialog!!.isShowing) {
            this.loadingDialog?.show()
        }
    }

    /**
     * 隐藏加载弹窗
     */
    fun dismissLoading() {
        // Dismisses only a showing dialog; a built but hidden dialog is kept and reused.
        if (this.loadingDialog != null && this.loadingDialog!!.isShowing) {
            this.loadingDialog!!.dismiss()
            this.loadingDialog = null
        }
    }

}
