/*
 * Sends a bind request with the typed SMS code and handles the reply the same way for every
 * variant. post shows loading and awaits the Call in a coroutine. On success it tells the view and
 * closes the hosting Activity with RESULT_OK. Subclasses reuse post with other actions.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import retrofit2.Call

/** Binds the new mobile (user.account.bindMobile) or confirms the old one with its code. */
open class ChangeBindMobileImpl(protected val context: Context, protected val view: IChangeBindMobile.View) {
    protected val coroutine = CoroutineSupport()

    fun bindMobile(phone: String, code: String, isNewPhone: Boolean) {
        post(phone, UserNetClient.getService(ChangeMobileService::class.java).bindMobile(ChangeMobileBindAction(phone, code)))
    }

    /**
     * Confirms the old number with no encrypted uid and the flag set to false.
     */
    fun bindOldMobile(phone: String, code: String) {
        post(phone, UserNetClient.getService(ChangeMobileService::class.java)
            .bindMobileForOffLine(BindMobileForOffLineAction(phone, code, null, false)))
    }

    protected fun post(phone: String?, call: Call<HiResponse<Any?>>) {
        view.showLoading()
        coroutine.launch {
            val rsp = call.awaitHiResponse()
            view.hideLoading()
            if (rsp.isSuccess) {
                // onBindMobileSuccess by default stores the number as the bound mobile before the
                // page closes.
                view.onBindMobileSuccess(phone)
                (context as? Activity)?.run {
                    // RESULT_OK is what ChangeMobileActivity waits for to finish itself too.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else if (rsp.isApiFailed) {
                // Only API failures show the server's message. Other failures end after hiding the
                // loading, with nothing shown.
                view.showMessage(rsp.msg)
            }
        }
    }

    fun onDestroy() {
        // Cancels requests still in flight when the page goes away.
        coroutine.cancel()
    }
}
