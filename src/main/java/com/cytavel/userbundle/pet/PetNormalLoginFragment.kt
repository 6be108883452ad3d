/*
 * Drives a phone-number login screen that requests a verification code for an eleven-character
 * number and shows links to agreement pages. The fragment only wires views and reacts to them,
 * handing captcha, login and agreement actions to PetNormalLoginPresenterImpl, which reports back
 * through the View callbacks. Text changes switch the code button and clear icon on or off.
 * Keyboard state changes from InputMethodLayout scroll the page and hide the alternative-login
 * row. Page-view, exposure and click events go to HiUBT.
 */
package com.cytavel.userbundle.pet

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.pet.presenter.PetNormalLoginPresenter
import com.cytavel.userbundle.pet.presenter.PetNormalLoginPresenterImpl
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.SplitNumberEditText

class PetNormalLoginFragment : BaseFragment(), TextWatcher, View.OnClickListener, View.OnFocusChangeListener, InputMethodLayout.KeyboardsChangeListener, PetNormalLoginPresenter.View, SplitNumberEditText.OnSplitEditKeyListener{

    private var duration = 0

    /**
     * Created on first access with requireContext(), so it must first be touched while the
     * fragment is attached; initView does this through setPresenter.
     */
    private val presenter: PetNormalLoginPresenterImpl by lazy { PetNormalLoginPresenterImpl(requireContext(), this) }

    /**
     * Registered as the keyboard listener in initContentView and released in onDestroyView.
     */
    private val methodLayout: InputMethodLayout by lazy { InputMethodLayout(this.activity) }

    /**
     * Read once in initContentView; a null config counts as neither true nor false, so neither
     * view is hidden there, and the keyboard handler treats it like true.
     */
    private var userModuleInitConfig: UserModuleInitConfig? = null

    override fun getContentViewId(): Int {
        return R.layout.login_pet_normal_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
        pageInEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the root view exists, because initContentView finds every widget through
        // view.
        initContentView()
    }

    private fun initContentView() {
        view?.findViewById<ImageView>(R.id.loginBackIv)?.let {
            it.setOnClickListener(this)
        }
        // The `!!` lookups throw if the layout lacks these ids, while the `?.` lookups just skip
        // the missing view.
        view?.findViewById<TextView>(R.id.loginTv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.login_setting)?.setOnClickListener {
            HelloRouter.createPathRequest(context, PET_SETTING_TAB_ROUTER_PATH).start()
        }
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.addTextChangedListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setOnSplitEditKeyListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.onFocusChangeListener = this
        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)!!.setOnClickListener(this)

        view?.findViewById<RelativeLayout>(R.id.protocolRl)!!.setOnClickListener(this)
        // A false flag hides the matching view; true or a null config leaves it visible.
        userModuleInitConfig = UserModuleConfigInstance.getConfig()
        //登录问题
        if (userModuleInitConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        //支付宝登录
        if (userModuleInitConfig?.useAliPayLogin== false) {
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }
        // The listener is set even when the view was hidden above, but onClick has no branch for
        // this id.
        view?.findViewById<TextView>(R.id.tv_login_problems)!!.setOnClickListener(this)

        //获取验证码
        view?.findViewById<TextView>(R.id.loginTv)!!.text = resources.getText(R.string.user_login_button_verification_code_hint)
        initAgreementText()
        methodLayout.setKeyboardStateListener(this)
    }

    private fun initAgreementText() {
        // The offsets below count characters in this string: the seven-character lead-in covers 0
        // to 7, then the bracketed titles take 7 to 13, 13 to 19 and 19 to 28, ending at its last
        // character.
        val span = SpannableStringBuilder("我已阅读并同意《用户协议》《隐私政策》《爱护小动物公约》")
        // Each span sends its page address to presenter.checkPhone instead of opening it here.
        val userProtocol = object : ClickableSpan() {
            override fun onClick(widget: View) {
              presenter.checkPhone("https://m.pet.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021")
            }
        }
        val privacyProtocol = object : ClickableSpan() {
            override fun onClick(widget: View) {
                presenter.checkPhone("https://m.pet.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021")
            }
        }
        val dogProtocol = object : ClickableSpan() {
            override fun onClick(widget: View) {
                presenter.checkPhone("https://m.pet.example/mf/spa/u_zkahab/latest/MA2404085175726344092779806.html?activityCode=MA2404085175726344092779806")
            }
        }

        span.setSpan(userProtocol, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(privacyProtocol, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(dogProtocol, 19, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        view?.findViewById<TextView>(R.id.agreementTv)?.apply {
            // Without a link-aware movement method, taps on the ClickableSpans would not reach
            // onClick.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = span
            setLinkTextColor(Color.parseColor("#1993FF"))
        }
    }

    override fun onClick(v: View?) {
        // Branches compare v against fresh lookups of the same ids.
        when(v) {
            view?.findViewById<ImageView>(R.id.loginCloseIv) -> finish()
            view?.findViewById<ImageView>(R.id.loginBackIv) -> finish()
            view?.findViewById<TextView>(R.id.loginTv) -> {
                // 上报获取验证码
                presenter.sendCaptcha(view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText?.trim()?.toString() ?: "")
                getCodeClickEvent()
            }
            // Clearing the text runs onTextChanged, which disables the code button, hides this
            // icon and shrinks the font back to 16.
            view?.findViewById<ImageView>(R.id.phoneEdtClearIv) -> view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setText("")
            // Tapping the agreement row calls presenter.login().
            view?.findViewById<RelativeLayout>(R.id.protocolRl) -> presenter.login()
        }
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Resets to the smaller size before each edit; onTextChanged picks the final size.
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = 16f
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Uses the field's splitText rather than the raw `s`, so the length check runs on that
        // value.
        val strPhone = view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText ?:""
        view?.findViewById<TextView>(R.id.loginTv)?.let {
            // Only an exact length of MOBILE_LENGTH enables the button, so 10 or 12 characters
            // leave it disabled with white text.
            if (strPhone.length == MOBILE_LENGTH) {
                it.isEnabled = true
                it.setTextColor(Color.parseColor("#000000"))
                it.background = it.resources.getDrawable(R.drawable.login_phone_btn_checked_gradual)
                // Reported on every text change that leaves the length at 11, not once per page.
                getCodeExposeEvent()
            } else {
                it.isEnabled = false
                it.setTextColor(Color.parseColor("#ffffff"))
                it.background = it.resources.getDrawable(R.drawable.login_phone_check_button)
            }
        }

        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)?.visibility = if (strPhone.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = if (strPhone.isNotEmpty()) 18f else 16f
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        methodLayout.onDestroy()
        pageOutEvent()
    }

    /**
     * Part of PetNormalLoginPresenter.View; swaps the agreement checkbox image to the given
     * drawable resource.
     */
    override fun refreshProtocolCheckBox(resID: Int) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageResource(resID)
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        // Any missing view ends the handler without scrolling or hiding anything.
        val scrollView = view?.findViewById<ScrollView>(R.id.scrollView) ?: return
        view?.findViewById<View>(R.id.agreementTv) ?: return
        val moreType = view?.findViewById<View>(R.id.moreTypeLl) ?: return


        val location = IntArray(2)
        val tv = view?.findViewById<TextView>(R.id.agreementTv)!!
        // The agreement text's window position supplies the Y value for the scroll offset below.
        tv.getLocationInWindow(location)
        when (state) {
            -2 -> {
                scrollView.scrollTo(0, 0)
                if (userModuleInitConfig?.useAliPayLogin != false) {
                    moreType.visibility = View.GONE
                }
            }
            -3 -> {
                moreType.visibility = View.GONE
                // scroll so the agreement text stays above the keyboard
                duration = tv.height + location[1] + DpUtils.dip2px(16.0f) - displayHeight
                if (duration <= 0) {
                    duration = 0
                }
                if (duration > 0) {
                    scrollView.scrollBy(0, duration)
                }
            }
            else -> {
                // When useAliPayLogin is false the row was already hidden in initContentView, so
                // only true or null configs reach this hide.
                if (userModuleInitConfig?.useAliPayLogin != false) {
                    moreType.visibility = View.GONE
                }
            }
        }
    }

    private fun pageInEvent() {
        // Any exception from tracking is caught and dropped, so analytics cannot interrupt the
        // page; the other three event helpers do the same.
        try {
            val pveModuleInEvent = PageViewEvent("miaowa", "miaowa_app_code")
            HiUBT.getInstance().track(pveModuleInEvent)

        } catch (e: Exception) {
        }
    }

    private fun pageOutEvent() {
        try {
            val pveModuleInEvent = PageViewOutEvent("miaowa", "miaowa_app_code")
            HiUBT.getInstance().track(pveModuleInEvent)

        } catch (e: Exception) {
        }
    }

    private fun getCodeClickEvent() {
        try {
            val tvLogin = view?.findViewById<TextView>(R.id.loginTv)
            // The click is reported only while the button is enabled, which happens only at a
            // length of 11; sendCaptcha has already been called by then.
            if (tvLogin?.isEnabled != true) {
                return
            }
            val loginClickPop = ClickButtonEvent("miaowa", "miaowa_app_code", "miaowa_app_code_getCode_btn_cli")
            HiUBT.getInstance().track(loginClickPop)
        } catch (e: Exception) {
        }
    }

    private fun getCodeExposeEvent() {
        try {
            val loginClickPop = ExposeEvent("miaowa", "miaowa_app_code", "miaowa_app_code_getCode_show","miaowa_app_code_getCode_show",1)
            HiUBT.getInstance().track(loginClickPop)
        } catch (e: Exception) {
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {

    }

    companion object {
        const val LOGIN_PARAMS_KEY_IS_FROM_TOKEN_INVALID = "isFromTokenInValid"

        const val LOGIN_PARAMS_KEY_IS_BACK_ICON_VISIBLE = "isBackIconVisible"

        const val MOBILE_LENGTH = 11

        /**
         * The router path started by the login_setting row.
         */
        const val PET_SETTING_TAB_ROUTER_PATH = "/pet/setting"
    }

}
