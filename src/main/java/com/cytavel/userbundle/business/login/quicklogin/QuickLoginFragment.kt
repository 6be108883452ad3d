/*
 * Runs the one-tap quick-login screen: it wires click listeners, shows the stored phone number,
 * builds a clickable agreement line and forwards every user action to a lazily created
 * QuickLoginPresenterImpl, which answers through QuickLoginPresenter.View. Setup is spread across
 * the lifecycle in a fixed order: onAttach first touches and so creates the presenter, initView
 * registers it, and onViewCreated fills the views. After that, onFragmentShow passes the arguments
 * to presenter.onCreate, and onDestroyView detaches it. Page-view enter and leave events are
 * tracked on every show and hide.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.hello.pet.R

/**
 * 快捷登录 界面
 */
class QuickLoginFragment : BaseFragment(), View.OnClickListener, QuickLoginPresenter.View {
    /**
     * requireContext throws before attachment; the first access is in onAttach after
     * super.onAttach, when a context is already available.
     */
    private val presenter: QuickLoginPresenter by lazy {
        QuickLoginPresenterImpl(requireContext(), this)
    }

    /**
     * Operator type from MobTechAuthUtil, set in initAgreementText; while it is null no agreement
     * text is built, and the null value is passed as is to onOneKeyLoginClick.
     */
    private var platform: String? = null
    private var userModuleInitConfig: UserModuleInitConfig? = null

    override fun getContentViewId(): Int {
        return R.layout.user_view_quick_login_type
    }

    /**
     * Hands the presenter to BaseFragment's setPresenter before onViewCreated fills the content.
     */
    override fun initView(rootView: android.view.View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContentView()
    }

    /**
     * Relies on the view already existing, which holds because it is only called from
     * onViewCreated after super.
     */
    private fun initContentView() {
        view!!.findViewById<TextView>(R.id.loginTv).text =
            resources.getText(R.string.login_quick_login_submit)
        view!!.findViewById<TextView>(R.id.loginTv).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.changeLoginTypeTv).setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.login_ali_iv).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.protocolRl).setOnClickListener(this)

        userModuleInitConfig = UserModuleConfigInstance.getConfig()
        // Comparing with false means a missing config or an unset flag leaves the row visible;
        // only an explicit false hides it, and GONE also frees its space.
        if (userModuleInitConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility =
                android.view.View.GONE

        }
        if (userModuleInitConfig?.useAliPayLogin == false) {
            view?.findViewById<android.view.View>(R.id.moreTypeLl)?.visibility =
                android.view.View.GONE
        }

        // The listener is attached even when the row was hidden above.
        view?.findViewById<TextView>(R.id.tv_login_problems)?.setOnClickListener(this)

        // The prefetch is only started once the SDK reports that initialization is complete. Its
        // callback re-reads the saved number from preferences and writes it only when it differs
        // from the shown text. context?.let skips the update if the fragment has been detached by
        // then.
        if (SdkinitCompleteImp.isInitComplete()) {
            UserQuickLoginManager.prefetchPhoneNumber(context) {
                context?.let { context ->
                    //先读取帐号
                    val phoneNumber = SPHandle.getNamed(context, "sp_user_login_quick_login")
                        .getString("user_login_quick_login_phone")
                    if (view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text != phoneNumber) {
                        view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text =
                            phoneNumber
                    }
                }

            }
        }

        // This runs in every case, so the stored number appears even when the SDK is not ready and
        // no prefetch was started.
        view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text =
            SPHandle.getNamed(context, "sp_user_login_quick_login")
                .getString("user_login_quick_login_phone")

        initAgreementText()
    }

    /**
     * Runs on each show, so presenter.onCreate can be called several times. It is only called when
     * arguments exist, and a missing isBackIconVisible key reads as false, which hides the back
     * icon.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.let { bundle ->
            setBackIconVisible(bundle.getBoolean("isBackIconVisible"))

            presenter.onCreate(bundle)
        }

        //pv-一键登录
        HiUBT.getInstance().track(
            PageViewEvent("usr", "usr_onecheck")
        )
    }

    /**
     * Closes the page view opened in onFragmentShow with the same two names, so the pair brackets
     * each visible period.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()

        //pv-一键登录
        HiUBT.getInstance().track(
            PageViewOutEvent("usr", "usr_onecheck")
        )
    }

    /**
     * The chain alternates append with a style call. The leading and trailing text get the grey
     * color, while the operator's protocol title and the legal-items hint get click spans routed
     * to the presenter.
     */
    private fun initAgreementText() {

        val context = view!!.findViewById<TextView>(R.id.agreementTv).context
        // When this returns null the whole block is skipped, and agreementTv keeps whatever text
        // the layout gives it.
        platform = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)

        if (platform != null) {
            val spannedText = SpannableStringUtil
                .getBuilder(resources.getText(R.string.login_quick_login_agreement_first_text))
                .setForegroundColor(
                    ContextCompat.getColor(
                        view!!.findViewById<TextView>(R.id.agreementTv).context,
                        R.color.user_color_879099
                    )
                )
                .append(presenter.getProtocolTitle(platform!!))
                .setClickSpan(object : CommonClickSpan(
                    this@QuickLoginFragment.context,
                    R.color.tab_color_text_select
                ) {
                    override fun onClick(widget: android.view.View) {
                        presenter.onProtocolClick(platform!!)
                    }
                })
                .append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(object : CommonClickSpan(
                    this@QuickLoginFragment.context,
                    R.color.tab_color_text_select
                ) {
                    override fun onClick(widget: android.view.View) {
                        presenter.onAliProtocolClick()
                    }
                })
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .setForegroundColor(
                    ContextCompat.getColor(
                        view!!.findViewById<TextView>(R.id.agreementTv).context,
                        R.color.user_color_879099
                    )
                )
                .create()

            view?.findViewById<TextView>(R.id.agreementTv)
                ?.apply {
                    // A link movement method lets the click spans react to taps, and the
                    // transparent highlight hides the tint a pressed span would otherwise show.
                    movementMethod = CustomLinkMovementMethod.getInstance()
                    text = spannedText
                    highlightColor =
                        ContextCompat.getColor(this.context, android.R.color.transparent)
                }

        }
    }

    /**
     * This is the first presenter access, so the lazy initializer builds QuickLoginPresenterImpl
     * here and then receives the attaching context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.setLoginCallback(context)
    }

    /**
     * Matches the clicked view by identity against views looked up at click time. Clicks on any
     * other view fall through and do nothing.
     */
    override fun onClick(v: android.view.View?) {
        when {
            v === view?.findViewById<android.view.View>(R.id.changeLoginTypeTv)-> {
                presenter.onSwitchAccountClick()
            }
            v === view?.findViewById<android.view.View>(R.id.loginCloseIv) -> {
                presenter.onCloseLogin()
            }
            // Sends the phone number currently displayed, which may come from preferences or from
            // the prefetch callback, along with platform, which may be null.
            v ===  view?.findViewById<android.view.View>(R.id.loginTv) -> {
                presenter.onOneKeyLoginClick(
                    view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString(),
                    platform
                )
            }
            v ===  view?.findViewById<android.view.View>(R.id.login_ali_iv) -> {
                presenter.onAliLoginClick()
            }
            v ===  view?.findViewById<android.view.View>(R.id.protocolRl) -> {
                presenter.onProtocolCheckToggle()
            }
            v ===  view?.findViewById<android.view.View>(R.id.tv_login_problems)-> {
                presenter.onLoginProblemsClick()
            }
        }
    }

    /**
     * Closes the host activity; the safe call makes this a no-op when mActivity is null.
     */
    override fun finish() {
        mActivity?.finish()
    }

    /**
     * Detaching after the views are torn down tells the presenter that this screen can no longer
     * be updated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * A null value leaves the icon untouched; false uses GONE rather than INVISIBLE, so the icon
     * takes no space.
     */
    private fun setBackIconVisible(isVisible: Boolean?) {
        if (isVisible != null) {
            view?.findViewById<ImageView>(R.id.loginBackIv)?.visibility =
                if (isVisible) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    override fun refreshProtocolCheckBox(resID: Int) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageResource(resID)
    }

    override fun setLoginBtnEnable(isEnable: Boolean) {
        view!!.findViewById<TextView>(R.id.loginTv).isEnabled = isEnable
    }

    /**
     * Inflates the list layout without a parent and shows it full-width at the bottom of the decor
     * view. The adapter stays null if the fragment has no context.
     */
    override fun showLoginProblemListPop(loginProblems: MutableList<ProblemInfo>) {
        val view: android.view.View = LayoutInflater.from(context)
            .inflate(R.layout.login_problem_list_pop, null)
        val adapter = context?.let { LoginProblemListAdapter(it, loginProblems) }
        view.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        // Focusable plus outside-touchable lets a tap outside close the popup, and every
        // dismissal, including the cancel icon, runs the listener that restores full window alpha.
        val builder = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            .setView(view)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                backgroundAlpha(1f)
            }
            .create()
        view.findViewById<ImageView>(R.id.cancel_image).setOnClickListener {
            builder.dismiss()
        }
        builder.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Dims the activity window to 0.6 while the popup is open; the dismiss listener sets it
        // back to 1.
        backgroundAlpha(0.6f)
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        // The attributes object is changed and then assigned back, because reassigning it is what
        // applies the new alpha to the window. FLAG_DIM_BEHIND is added on each call, including
        // the restore to 1f.
        val lp = mActivity.window.attributes
        lp.alpha = bgAlpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

}
