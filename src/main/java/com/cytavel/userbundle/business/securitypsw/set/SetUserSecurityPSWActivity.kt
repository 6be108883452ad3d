/*
 * Screen for setting a security password. The confirm button reads both fields, checks that the
 * first is exactly six digits and that the second matches it, and only then sends
 * SetSecurityPSWAction with a loading dialog up. Success shows a toast and closes the page. A
 * failure hides the loading and shows the server message, leaving the page open for another try.
 */
package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sets the security password: six digits, typed twice. */
class SetUserSecurityPSWActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, source: String?) {
            // The caller's source label travels as the "source" extra.
            context.startActivity(Intent(context, SetUserSecurityPSWActivity::class.java).putExtra("source", source))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_set_security_psw

    override fun init() {
        super.init()
        findViewById<android.view.View>(R.id.confirmTv).setOnClickListener { submit() }
    }

    private fun submit() {
        val psw = findViewById<EditText>(R.id.pswEdt).text.toString()
        val again = findViewById<EditText>(R.id.pswConfirmEdt).text.toString()
        when {
            // Six digits and nothing else: "123456" passes, "12345" and "12345a" do not.
            !psw.matches(Regex("\\d{6}")) -> toast(R.string.user_string_security_psw_invalid)
            // Reached only when the first value is valid, so a bad first value is reported before
            // any mismatch.
            psw != again -> toast(R.string.user_string_security_psw_mismatch)
            else -> {
                showLoading()
                // The request runs on the io scheduler and the callbacks on the main thread, where
                // the toast and finish have to run.
                UserNetClient.createService(SetInfoService::class.java).setSecurityPSW(SetSecurityPSWAction(psw))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<Any?>() {
                        override fun onApiSuccess(data: Any?) {
                            hideLoading()
                            toast(R.string.user_string_security_psw_set_done)
                            finish()
                        }

                        override fun onApiFailed(code: Int, msg: String?) {
                            hideLoading()
                            showError(msg ?: "")
                        }
                    })
            }
        }
    }
}
