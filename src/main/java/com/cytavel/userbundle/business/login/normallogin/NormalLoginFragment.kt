/*
 * Runs a phone-number login screen: it wires the layout's views (through Kotlin synthetic
 * accessors) to forward clicks, text edits, focus changes and key events to a
 * NormalLoginPresenter, and implements that presenter's View callbacks to render checkbox state,
 * the swipe captcha, the input text and a login-problem popup. The presenter is created lazily
 * with this fragment as its view, receives the context again in onAttach, and is destroyed in
 * onDestroyView together with the keyboard-watching InputMethodLayout. One
 * SwipeCaptchaDialogFragment instance is reused for showing, refreshing and dismissing the
 * captcha. Keyboard state callbacks scroll the form and show or hide the alternative-login row,
 * honouring the module config read in initContentView.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenterImpl
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.widget.SplitNumberEditText
import kotlinx.android.synthetic.main.user_view_normal_login_type.*

class NormalLoginFragment : BaseFragment(), TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
    NormalLoginPresenter.View, InputMethodLayout.KeyboardsChangeListener,
    SplitNumberEditText.OnSplitEditKeyListener {

    // Lazy, so requireContext() only runs on first access; onAttach is the first caller, so the
    // context already exists, while touching it before attach would throw IllegalStateException.
    private val presenter: NormalLoginPresenter by lazy { NormalLoginPresenterImpl(requireContext(), this) }
    // Last scroll distance in pixels applied when the keyboard state is -3; clamped to zero or
    // more below.
    private var duration: Int = 0
    // Null until initContentView; with a null config the "== false" checks fail, so the problems
    // link and the extra login row stay visible.
    private var userModuleInitConfig: UserModuleInitConfig? = null
    // A single dialog instance shared by showSwipeCaptchaDialog, refreshSwipeCaptcha and
    // dismissSwipeCaptchaDialog; isAdded guards both showing and dismissing.
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment()
    }
    // Built from the host activity; its keyboard listener is set at the end of initContentView and
    // released in onDestroyView.
    private val methodLayout: InputMethodLayout by lazy {
        InputMethodLayout(activity)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the synthetic view references resolve against the created view.
        initContentView()
    }

    private fun initContentView() {
        loginBackIv?.setOnClickListener(this)
        loginTv.setOnClickListener(this)
        loginCloseIv?.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(this)
        mobilePhoneEdt.setOnSplitEditKeyListener(this)
        mobilePhoneEdt.onFocusChangeListener = this
        // 16 is the empty-field size; onTextChanged switches to 20 once text is present.
        mobilePhoneEdt?.setTextSize(16F)
        phoneEdtClearIv.setOnClickListener(this)
        login_ali_iv.setOnClickListener(this)
        protocolRl.setOnClickListener(this)
        userModuleInitConfig = UserModuleConfigInstance.getConfig()
        // Hidden only when a config exists and the flag is explicitly false.
        if (userModuleInitConfig?.useLoginProblemView == false) {
            tv_login_problems?.visibility = View.GONE
        }
        if (userModuleInitConfig?.useAliPayLogin == false) {
            moreTypeLl?.visibility = View.GONE
        }
        tv_login_problems.setOnClickListener(this)
        loginTv.text = resources.getText(R.string.user_login_button_verification_code_hint)
        initAgreementText()
        methodLayout.setKeyboardStateListener(this)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Read on every show, so a bundle change takes effect next time; getBoolean yields false
        // for a missing key, which hides the back icon.
        arguments?.let { bundle ->
            setBackIconVisible(bundle.getBoolean("isBackIconVisible"))
            presenter.restoreState(bundle)
        }
        UserUbtUtil.trackPageShow("usr",
            PAGE_ID_NORMAL_LOGIN)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UserUbtUtil.trackPageHide("usr",
            PAGE_ID_NORMAL_LOGIN)
    }

    private fun initAgreementText() {
        // Two segments are built: the tip text in grey, then the legal-items text with a click
        // span that opens the configured protocol link through the presenter.
        val spannableStringB = SpannableStringUtil
            .getBuilder(resources.getText(R.string.tishi_info_01))
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.user_color_879099))
            .append(resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                override fun onClick(widget: View) {
                    presenter.openWebPage(userModuleInitConfig?.loginProtocolLink)
                }
            })
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.user_color_879099))
            .create()
        agreementTv?.apply {
            // A ClickableSpan only receives taps when the TextView has a link movement method; the
            // transparent highlight stops a coloured block flashing over the tapped span.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = spannableStringB
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    override fun onClick(v: View?) {
        when (v) {
            loginBackIv -> {
                presenter.onViewReady()
            }
            loginCloseIv -> presenter.onSwipeCaptchaCancel()
            loginTv -> {
                // splitText is trimmed, and an empty string is passed when the field or its text
                // is null.
                val mobile = mobilePhoneEdt?.splitText?.trim()?.toString() ?: ""
                presenter.onPhoneInputChanged(mobile)
                // The same tap is reported twice: once as a HiUBT ClickButtonEvent and once
                // through UserUbtUtil.
                val clickButtonEvent =
                    ClickButtonEvent("usr", PAGE_ID_NORMAL_LOGIN, "usr_click_sms")
                HiUBT.getInstance().track(clickButtonEvent)
                UserUbtUtil.trackClick("usr",
                    PAGE_ID_NORMAL_LOGIN,
                    MODULE_ID_NORMAL_LOGIN_SMS, null)
            }
            phoneEdtClearIv -> {
                presenter.showLoginProblems()
            }
            login_ali_iv -> {
                presenter.toggleProtocol()
            }
            protocolRl -> {
                presenter.onSwipeCaptchaRetry()
                UserUbtUtil.trackClick("usr",
                    PAGE_ID_NORMAL_LOGIN,
                    MODULE_ID_NORMAL_LOGIN_PROTOCOL, null)
            }
            tv_login_problems -> {
                presenter.onLoginProblems()
            }
        }
    }

    override fun finish() {
        mActivity?.finish()
    }

    private fun setBackIconVisible(isVisible: Boolean?) {
        // A null value leaves the back icon's visibility untouched.
        if(isVisible != null){
            loginBackIv?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /// region- TextWatcher ----
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mobilePhoneEdt?.setTextSize(16F)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The button is enabled only when splitText is exactly 11 characters long; 10 or 12 keeps
        // it disabled.
        val phoneText = mobilePhoneEdt?.splitText ?: ""
        loginTv?.isEnabled = phoneText.length == 11
        // INVISIBLE rather than GONE keeps the clear icon's space, so the field width does not
        // jump while typing.
        phoneEdtClearIv?.visibility = if (phoneText.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        mobilePhoneEdt?.setTextSize(if (phoneText.isNotEmpty()) {
            20F
        } else {
            16F
        })
        presenter.onTabSelected(count)
    }

    override fun afterTextChanged(s: Editable?) {
    }
    /// endregion

    /// region - OnFocusChangeListener ------
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.setProtocolChecked(hasFocus)
    }
    /// endregion

    /// region - OnSplitEditKeyListener ----
    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.onKeyEvent(event)
    }
    /// endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is torn down first, then the keyboard layout listener, after super has
        // destroyed the view.
        presenter.onDestroyPresenter()
        methodLayout.onDestroy()
    }

    override fun refreshProtocolCheckBox(resID: Int) {
        protocolCheckIv?.setImageResource(resID)
    }

    override fun showSwipeCaptchaDialog(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaType: Int) {
        // Nothing is shown when the fragment has no activity.
        activity?.let { owner ->
            swipeCaptchaFragment.let { dialogFragment ->
                dialogFragment.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_START) {
                            dialogFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
                                setBitmap(swipeBitmap, bgBitmap)
                                createCaptcha(captchaType)
                                setOnCaptchaCallback { logicCode, _ ->
                                    presenter.checkSwipeCaptcha(logicCode)
                                }
                                setOnRefreshClickListener {
                                    presenter.onAliLoginClicked()
                                }
                            }
                            // Removing the observer after one binding stops later restarts from
                            // rebinding bitmaps and callbacks.
                            source.lifecycle.removeObserver(this)
                        }
                    }
                })
                // Prevents adding the same fragment twice when the presenter asks again while the
                // dialog is open.
                if (!dialogFragment.isAdded) {
                    dialogFragment.show(owner.supportFragmentManager)
                }
            }
        }
    }

    override fun refreshSwipeCaptcha(isRetry: Boolean, errorMsg: String) {
        swipeCaptchaFragment.apply {
            // Does nothing when the dialog or its captcha view is absent; a blank message shows no
            // error.
            dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
                if (errorMsg.isNotBlank()) {
                    showErrorView(errorMsg)
                }
                if (isRetry) {
                    presenter.onAliLoginClicked()
                }
            }
        }
    }

    override fun dismissSwipeCaptchaDialog() {
        // Dismissing a fragment that was never added is skipped.
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun setInputEditText(text: String) {
        mobilePhoneEdt.setText(text)
        // Only the empty string restores the phone hint; any other text leaves the hint as is.
        if (text == "") {
            mobilePhoneEdt.hint = resources.getString(R.string.login_phone_hint)
        }
    }

    override fun showLoginProblemListPop(loginProblems: List<ProblemInfo>) {
        // Inflated with no parent because the popup window hosts the view; the adapter stays null
        // when the fragment has no context.
        val contentView = LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        val adapter = context?.let { LoginProblemListAdapter(it, loginProblems.toMutableList()) }
        contentView.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        val window = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                // Dismissal restores full window opacity, undoing the 0.6 dim applied after
                // showing.
                backgroundAlpha(1.0f)
            }.create()
        contentView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener {
            window.dismiss()
        }
        // Anchored to the activity's decor view at the bottom with no offset.
        window.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        backgroundAlpha(0.6f)
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        // Rewrites the activity window attributes so the alpha change is applied, and sets
        // FLAG_DIM_BEHIND each time.
        val lp = mActivity.window.attributes
        lp.alpha = bgAlpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        // The synthetic views can be null once the view is gone, so the whole handler is skipped
        // then.
        if (scrollView != null && agreementTv != null && moreTypeLl != null) {
            // Receives the agreement text's window coordinates; only the y value is used.
            val location = intArrayOf(0, 0)
            agreementTv.getLocationInWindow(location)
            when (state) {
                -2 -> {
                    // State -2 resets the scroll to the top and shows the extra login row unless
                    // the config disables it.
                    scrollView.scrollTo(0, 0)
                    if (userModuleInitConfig?.useAliPayLogin != false) {
                        moreTypeLl?.visibility = View.VISIBLE
                    }
                }
                -3 -> {
                    // Scroll so the agreement text stays above the keyboard
                    moreTypeLl?.visibility = View.GONE
                    // Overlap of the agreement bottom plus a 16dp margin past displayHeight; e.g.
                    // top y 1500, height 60, margin 48 px and display 1400 give 208 px of scroll.
                    val baseHeight = (location[1] + agreementTv.height + DpUtils.dip2px(16f) - displayHeight)
                    duration = baseHeight
                    // A negative or zero result means the text is already visible, so no scroll
                    // happens.
                    if (duration <= 0) {
                        duration = 0
                    }
                    if (duration > 0) {
                        scrollView.scrollBy(0, duration)
                    }
                }
                else -> {
                    // Every other state shows the row again under the same config rule.
                    if (userModuleInitConfig?.useAliPayLogin != false) {
                        moreTypeLl?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_normal_login_type
    }

    companion object {
        /**
         * Page and module identifiers passed to the click and page-visibility tracking calls.
         */
        const val PAGE_ID_NORMAL_LOGIN = "user_login"
        const val MODULE_ID_NORMAL_LOGIN_SMS = "user_click_sms"
        const val MODULE_ID_NORMAL_LOGIN_PROTOCOL = "user_protocol"
    }
}
