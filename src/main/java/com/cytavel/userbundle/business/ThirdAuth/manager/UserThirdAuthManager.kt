/*
 * Runs a third-party authorization flow for a platform code. startAuth ties a destroy callback to
 * the activity and registers the lifecycle object, then getAuthInfo runs through actAfterLogin and
 * requests auth info in a coroutine behind a loading dialog. Success opens the redirect URL, code
 * 450 routes to /user/thirdAuth with the returned scope, link, logo and description, and other
 * codes go to the listener. Activities whose class name contains HostSchemeActivity get no dialog,
 * navigate from the application context and have their jobs cancelled in release.
 */
package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.ThirdAuth.listener.UserThirdAuthListener
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import com.cytavel.userbundle.business.login.actAfterLogin
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch
import java.io.Serializable

class UserThirdAuthManager {

    private var activity: Activity
    /**
     * Set by startAuth before login and read later by the request and the route extra.
     */
    private var platform: Int = 0
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Created on first use; getAuthInfo launches in it, and destroy or release may cancel its
     * children.
     */
    private val coroutineSupport: CoroutineSupport by lazy {
        CoroutineSupport()
    }

    private val lifecycleCallbacks: UserBundleActivityLifecycleImpl by lazy {
        UserBundleActivityLifecycleImpl()
    }

    private fun getCoroutine(): CoroutineSupport {
        return coroutineSupport
    }

    private fun getLifecycle(): UserBundleActivityLifecycleImpl {
        return lifecycleCallbacks
    }

    companion object {
        /**
         * Response code that opens the consent screen instead of reporting failure.
         */
        const val CODE_AUTH_REQUIRED = 450
    }

    constructor(mActivity: FragmentActivity) {
        this.activity = mActivity
    }
    constructor(mActivity: Activity) {
        this.activity = mActivity
    }


    /**
     * Passes no listener, so failure messages are dropped.
     */
    fun start(platform: Int) {
        startAuth(platform, null)
    }

    fun startAuth(platform: Int, listener: UserThirdAuthListener?) {
        getLifecycle().addLifecycleCallbacks(activity, object : Utils.ActivityLifecycleCallbacks() {
            // Non-host activities cancel the pending request so nothing runs for a destroyed
            // screen; host-scheme jobs continue until release.
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                Logger.i("UserThirdAuthManager onDestroyed ActivityName = ${this@UserThirdAuthManager.activity.javaClass.canonicalName}")
                if (!isHostSchemeActivity()) {
                    getCoroutine().cancelChildren()
                }
                Utils.getApp().unregisterActivityLifecycleCallbacks(getLifecycle() as Application.ActivityLifecycleCallbacks)
            }
        })
        Utils.getApp().registerActivityLifecycleCallbacks(getLifecycle() as Application.ActivityLifecycleCallbacks)
        // Stored before login because the request built after login reads it.
        this.platform = platform
        startLoginActivity(listener)
    }

    private fun getAuthInfo(listener: UserThirdAuthListener?) {
        showLoading()
        getCoroutine().launch {
            // Coordinates are read when the coroutine runs, after login, and sent as strings.
            val response = UserNetClient.instance.create(UserThirdAuthService::class.java)
                .getUserThirdAuth(UserThirdAuthInfoRequest(platform, LocationManager.getInstance().latLng.longitude.toString(),LocationManager.getInstance().latLng.latitude.toString()))
                .await()

            // Hidden before branching so the dialog closes for every response code.
            hideLoading()
            if (response.isSuccess) {
                Logger.e("UserThirdAuthManager getAuth success ActivityName = ${activity.javaClass.canonicalName}")
                // The activity may have finished during the await; host-scheme activities skip the
                // check since they navigate from the application context.
                if (!isHostSchemeActivity() && UserUtils.isActivityInvalid(activity)) {
                    Logger.e("UserThirdAuthManager getAuth success return" )
                    return@launch
                }
                var redirectUrl = ""
                response.data?.redirectUrl?.let { str ->
                    redirectUrl = str
                }
                WebStarter.with(if (isHostSchemeActivity()) Utils.getApp() else activity)
                    .url(redirectUrl)
                    .start()
            } else if (response.code == CODE_AUTH_REQUIRED) {
                Logger.i("UserThirdAuthManager getAuth error ActivityName = ${activity.javaClass.canonicalName}")
                if (!isHostSchemeActivity() && UserUtils.isActivityInvalid(activity)) {
                    Logger.e("UserThirdAuthManager getAuth error return" )
                    return@launch
                }

                // Missing fields fall back to an empty list or empty strings, so every extra is
                // non-null.
                var authScope: ArrayList<String> = response.data?.authScope ?: arrayListOf()
                var platformLink: String = response.data?.protocolLink ?: ""
                var thirdLogo: String = response.data?.logo ?: ""
                var thirdDesc: String = ""
                response.data?.thirdDesc?.let { desc ->
                    thirdDesc = desc
                }
                // NEW_TASK is required when starting from the application context; CLEAR_TOP
                // closes activities above an existing instance of the target instead of stacking
                // another.
                HelloRouter.createPathRequest(
                    if (isHostSchemeActivity()) Utils.getApp() else activity,
                    "/user/thirdAuth")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("authScope", authScope as Serializable)
                    .putExtra("protocolLink", platformLink)
                    .putExtra("platform", platform)
                    .putExtra("thirdIcon", thirdLogo)
                    .putExtra("thirdName", thirdDesc)
                    .start()
            } else {
                // Only this branch reaches the listener; success and code 450 report nothing to
                // it.
                listener?.onFailure(response.msg)
            }
            // Reached after each of the three branches; the early returns above skip it.
            release()
        }
    }

    private fun showLoading() {
        try {
            // No dialog for a host-scheme or invalid activity; exceptions are only logged.
            if (isHostSchemeActivity() || UserUtils.isActivityInvalid(activity)) {
                return
            }
            // Built once and reused; back can cancel it but touches outside cannot.
            if (loadingDialog == null) {
                loadingDialog = HMUILoadingDialog.Builder(activity).build()
                loadingDialog?.setCanceledOnTouchOutside(false)
                loadingDialog?.setCancelable(true)
            }
            if (loadingDialog?.isShowing != true && loadingDialog != null) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager showLoading error :" + e.message)
        }
    }

    private fun hideLoading() {
        try {
            // Mirrors showLoading's guards, so only a dialog that could have been shown is
            // dismissed.
            if (isHostSchemeActivity() || UserUtils.isActivityInvalid(activity)) {
                return
            }
            if (loadingDialog?.isShowing == true && loadingDialog != null) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            Logger.e("UserThirdAuthManager hideLoading error :" + e.message)
        }
    }

    private fun startLoginActivity(listener: UserThirdAuthListener?) {
        // Returns silently for an invalid non-host activity; the listener is not told.
        if (!isHostSchemeActivity() && UserUtils.isActivityInvalid(activity)) {
            Logger.e("UserThirdAuthManager startLoginActivityreturn" )
            return
        }
        actAfterLogin(activity) {
            getAuthInfo(listener)
        }
    }

    private fun release() {
        // Host-scheme jobs survive the destroy callback, so they are cancelled here.
        if (isHostSchemeActivity()) {
            getCoroutine().cancelChildren()
        }
        Utils.getApp().unregisterActivityLifecycleCallbacks(getLifecycle() as Application.ActivityLifecycleCallbacks)
    }

    private fun isHostSchemeActivity(): Boolean {
        // Substring match on the class name; a null canonical name, as for anonymous classes,
        // gives false.
        return activity.javaClass.canonicalName?.contains("HostSchemeActivity") == true
    }
}
