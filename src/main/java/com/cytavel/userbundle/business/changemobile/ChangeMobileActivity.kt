/*
 * Two-step page for replacing the bound mobile number. The current number comes from the stored
 * user info and is handed to the presenter for validation in step 1. goToStep switches which step
 * is visible and which check Next runs. The Next button starts disabled and is enabled through
 * goToStep, setPageReady or setNextEnabled. Once onCaptchaSent opens the code page, this page
 * finishes when that page returns RESULT_OK.
 */
package com.cytavel.userbundle.business.changemobile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenter
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenterImpl
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import org.json.JSONObject

/**
 * Change the bound mobile (router /user/changeMobile): step 1 confirms the current number, step 2
 * takes the new one; its SMS code is typed on the code page, which binds it.
 */
class ChangeMobileActivity : BaseBackActivity(), ChangeMobilePresenter.View {

    private val presenter by lazy { ChangeMobilePresenterImpl(this, this) }
    /**
     * 1 shows the old-number step; any other value shows the new-number step and routes Next to
     * the new-number check.
     */
    private var step = 1
    private lateinit var oldMobile: String

    override fun getContentView(): Int = R.layout.user_activity_change_mobile

    override fun init() {
        super.init()
        setPresenter(presenter)
        // Read before the label and click listener use it.
        oldMobile = storedMobile()
        findViewById<TextView>(R.id.tvOldMobile).text = UserUtils.formatPhone(oldMobile)
        findViewById<View>(R.id.btnNext).setOnClickListener {
            // The new number is read from the split input's splitText at tap time, not stored
            // earlier.
            if (step == 1) presenter.validateOldMobile(oldMobile)
            else presenter.checkNewMobile(findViewById<SplitNumberEditText>(R.id.etNewMobile).splitText)
        }
        // Next stays disabled until the presenter's reply enables it through one of the view
        // callbacks.
        setPageReady(false)
        presenter.onReceiveIntent(intent)
    }

    /**
     * Missing user info parses as an empty object, and optString gives an empty string for a
     * missing key. Any parse error also yields an empty string.
     */
    private fun storedMobile(): String = try {
        JSONObject(DBAccessor.getInstance().userAccessor.userInfoJson ?: "{}").optString("mobile")
    } catch (e: Exception) {
        ""
    }

    override fun goToStep(step: Int) {
        this.step = step
        findViewById<View>(R.id.stepOld).visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.stepNew).visibility = if (step == 1) View.GONE else View.VISIBLE
        // Each step change re-enables Next.
        setNextEnabled(true)
    }

    override fun showRebindHint(hint: String?) {
        findViewById<TextView>(R.id.tvRebindHint).text = hint
    }

    override fun showRebindGuide() {
        findViewById<View>(R.id.tvRebindHint).visibility = View.VISIBLE
    }

    /**
     * setPageReady and setNextEnabled both drive the same Next button.
     */
    override fun setPageReady(ready: Boolean) {
        findViewById<View>(R.id.btnNext).isEnabled = ready
    }

    override fun setNextEnabled(enabled: Boolean) {
        findViewById<View>(R.id.btnNext).isEnabled = enabled
    }

    override fun resetInput() {
        findViewById<SplitNumberEditText>(R.id.etNewMobile).setText("")
    }

    /** The code went to the new number: it is typed on the code page, which binds it; once bound, this page closes too. */
    override fun onCaptchaSent() {
        // The code page is opened for a result, so a RESULT_OK from binding finishes this page as
        // well. The new number goes in the phone extra.
        startActivityForResult(Intent(this, VerificationCodeActivity::class.java)
            .putExtra("phone", findViewById<SplitNumberEditText>(R.id.etNewMobile).splitText)
            .putExtra("from", VerificationCodePresenterImpl.FORM_CONFIRM_PHONE_BIND_NEW_PHONE), REQUEST_BIND)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests and cancelled results leave this page open.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) finish()
    }

    companion object {
        private const val REQUEST_BIND = 1
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeMobileActivity::class.java))
        }
    }
}
