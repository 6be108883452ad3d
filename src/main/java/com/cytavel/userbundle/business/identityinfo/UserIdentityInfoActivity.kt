/*
 * Shows the user's real-name identity details. The activity lazily creates a presenter, passing
 * itself as both the Context and the view, and registers it with the base activity in init. The
 * presenter later calls showIdentityInfo to fill the name and ID-card text views. Taps on the
 * reset view are routed to this activity's onClick. launch opens the screen and can pass optional
 * extras.
 */
package com.cytavel.userbundle.business.identityinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenter
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenterImpl

/**
 * 用户实名信息
 */
class UserIdentityInfoActivity : BaseBackActivity(), View.OnClickListener, UserIdentityInfoPresenter.View {

    /**
     * Lazy creation means the presenter is first built inside init, on the same activity instance
     * that serves as its view.
     */
    private val presenter: UserIdentityInfoPresenterImpl by lazy {
        UserIdentityInfoPresenterImpl(this, this)
    }

    override fun getContentView(): Int = R.layout.user_activity_identity_info

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        // This only hands the presenter to the base activity. The data load starts from the
        // presenter's onResume, not here.
        setPresenter(presenter)
        bindResetButton()
    }

    private fun bindResetButton() {
        findViewById<TextView>(R.id.resetTv)
                .setOnClickListener(this)
    }

    /**
     * The presenter calls this after a successful response and has already turned null fields into
     * empty strings.
     */
    override fun showIdentityInfo(realName: String, idCardNum: String) {
        findViewById<TextView>(R.id.nameTv)
                .text = realName
        findViewById<TextView>(R.id.idCardNumTv)
                .text = idCardNum
    }

    override fun onEmptyAction() {
    }

    override fun onClick(v: View?) {

    }

    companion object {

        @JvmStatic
        fun launch(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, UserIdentityInfoActivity::class.java)
            // A non-null bundle is copied into the intent's extras. With null, the screen opens
            // with no extras.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

    }

}
