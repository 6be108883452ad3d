/*
 * Runs the two-step third-party authorization over RxJava. fetchUserAuthCode asks the gateway for
 * an access token and sorts the reply into success, failure or need-authorize. After the user
 * consents, allowAuth records the consent and calls fetchUserAuthCode again. Network work runs on
 * the io scheduler and every listener is called on the main thread. Without setActivity, the
 * ApiObservers receive null instead of an activity.
 */
package com.cytavel.userbundle.business.auth

import android.app.Activity
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.listener.OnGetUserAuthCodeListener
import com.cytavel.userbundle.business.auth.model.UserAuthService
import com.cytavel.userbundle.business.auth.model.api.GetUserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAllowAuthRequest
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Fetches a third party's access token for the user; when the gateway answers that the user has
 * not authorised it yet ([CODE_NEED_AUTHORIZE]) the caller asks for consent and calls [allowAuth].
 */
class UserAuthInfoManager {
    /**
     * Held weakly so that a pending request does not keep a finished activity alive; get() yields
     * null once the activity is collected.
     */
    private var activity: WeakReference<Activity>? = null

    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun fetchUserAuthCode(secretId: String, accessLevel: String, listener: OnGetUserAuthCodeListener) {
        service().fetchUserAuthCode(GetUserAuthCodeRequest(secretId, accessLevel))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<UserAuthCodeInfo>(activity?.get()) {
                override fun onApiSuccess(data: UserAuthCodeInfo?) {
                    // A successful reply without data is reported as a failure with code -1 and no
                    // message.
                    if (data == null) listener.onFailed(-1, null) else listener.onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    // Code 2001 goes to onNeedAuthorize, with msg passed as both message and
                    // msgShow; every other code goes to onFailed.
                    if (code == CODE_NEED_AUTHORIZE) listener.onNeedAuthorize(code, msg, msg)
                    else listener.onFailed(code, msg)
                }
            })
    }

    /** Records the user's consent, then fetches the token. */
    fun allowAuth(secretId: String, accessLevel: String, callback: OnUserAuthCodeListener) {
        service().allowAuth(UserAllowAuthRequest(secretId, accessLevel))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<Any?>(activity?.get()) {
                override fun onApiSuccess(data: Any?) {
                    // Consent alone yields no token, so the token is fetched again and the result
                    // is mapped onto the public OnUserAuthCodeListener.
                    fetchUserAuthCode(secretId, accessLevel, object : OnGetUserAuthCodeListener {
                        override fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo) = callback.onSuccess(userAuthCodeInfo)
                        override fun onFailed(code: Int, message: String?) = callback.onFailed(code, message)
                        // If the gateway still answers 2001 after consent, the caller sees
                        // onFailed with that code.
                        override fun onNeedAuthorize(code: Int, message: String?, msgShow: String?) =
                            callback.onFailed(code, message)
                    })
                }

                override fun onApiFailed(code: Int, msg: String?) = callback.onFailed(code, msg)
            })
    }

    private fun service() = UserNetClient.createService(UserAuthService::class.java)

    companion object {
        /** Gateway code: the user has not authorised this third party. */
        const val CODE_NEED_AUTHORIZE = 2001
    }
}
