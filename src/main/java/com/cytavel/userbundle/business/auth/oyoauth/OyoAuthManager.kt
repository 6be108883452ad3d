/*
 * Runs a consent-based authorization flow: once the user is logged in, it asks UserAuthInfoManager
 * for an auth code, and when authorization is needed it shows a consent dialog whose allow button
 * grants it and whose close button reports failure. setCurrentActivity must be called first, since
 * without an activity getUserAuthInfo does nothing and the callback never fires. The dialog and
 * isPauseAll are shared state: onResume on the portal activity sets the pause and dismisses the
 * dialog, and the next getUserAuthInfo clears the pause.
 */
package com.cytavel.userbundle.business.auth.oyoauth

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.UserAuthInfoManager
import com.cytavel.userbundle.business.auth.listener.OnGetUserAuthCodeListener
import com.cytavel.userbundle.business.login.actAfterLogin

class OyoAuthManager {

    private var alertDialog: HMUIAlertDialog? = null
    private var currentActivity: Activity? = null
    /**
     * Set only by onResume on the portal activity and cleared at the start of each
     * getUserAuthInfo; while true, a newly built dialog is not shown.
     */
    private var isPauseAll = false

    /**
     * The JVM name keeps this property's getter from clashing with the explicit
     * getUserAuthInfoManager function below.
     */
    @get:JvmName("lazyUserAuthInfoManager")
    private val userAuthInfoManager: UserAuthInfoManager by lazy { UserAuthInfoManager() }

    /**
     * The manager gets the same activity, so its requests and this dialog share one host.
     */
    fun setCurrentActivity(activity: Activity) {
        getUserAuthInfoManager().setActivity(activity)
        currentActivity = activity
    }

    fun getUserAuthInfo(secretId: String, accessLevel: String, callback: OnUserAuthCodeListener) {
        isPauseAll = false
        currentActivity?.let { activity ->
            actAfterLogin(activity, {
                // When actAfterLogin takes this lambda instead of running the block, the caller
                // gets onFailed with code -1 and an empty message.
                callback.onFailed(-1, "")
            }) {
                getUserAuthInfoManager().apply {
                    fetchUserAuthCode(secretId, accessLevel, object : OnGetUserAuthCodeListener {
                        override fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo) {
                            callback.onSuccess(userAuthCodeInfo)
                        }

                        override fun onFailed(code: Int, message: String?) {
                            callback.onFailed(code, message)
                        }

                        // The callback is not called here; the result comes later from the
                        // dialog's allow or close button.
                        override fun onNeedAuthorize(code: Int, message: String?, msgShow: String?) {
                            showDialog(activity, secretId, accessLevel, callback)
                        }
                    })
                }
            }
        }
    }

    private fun showDialog(activity: Activity, secretId: String, accessLevel: String, callback: OnUserAuthCodeListener) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Only one dialog is shown at a time, so a second request while it is visible is dropped
        // and its callback is never called.
        alertDialog?.apply {
            if (isShowing) {
                return
            }
        }

        // A new dialog replaces any earlier one that is no longer showing.
        alertDialog = HMUIDialogHelper.Builder05(activity).apply {
            setTitle(activity.getString(R.string.user_str_hello_auth))
            setContent(activity.getString(R.string.user_str_hello_auth_dialog_content))
            setProtocol("", activity.getString(R.string.user_str_hello_auth_protocol), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    WebStarter.with(activity)
                            .setUrl("https://m.app.example/h5/latest/article.html?guid=fb7dab3ac92a403baa428756e2404cf5")
                            .start()
                }
            })
            setShowClose(true)
            addButton(IDialogContentProvider.ButtonParams().apply {
                setText(activity.getString(R.string.user_str_hello_auth_allow))
                setStyle(0)
                setOnClickListener(View.OnClickListener {
                    if (activity.isDestroyed || activity.isFinishing) {
                        return@OnClickListener
                    }
                    HMUIDialogHelper.dismiss(it)
                    // Passing the caller's callback lets the grant result go straight back to
                    // whoever started the request.
                    getUserAuthInfoManager().allowAuth(secretId, accessLevel, callback)
                })
            })
        }.build()

        // 关闭按钮
        alertDialog?.apply {
            val closeBtn = findViewByTag<ImageView>("tag_button_close")
            closeBtn.setOnClickListener {
                if (activity.isDestroyed || activity.isFinishing) {
                    return@setOnClickListener
                }
                HMUIDialogHelper.dismiss(it)
                // Closing the dialog reports code 1001 with an empty message.
                callback.onFailed(1001, "")
            }

            // On the portal activity, the dialog shows only if last_tab_type in sp_tab_config
            // equals 17; in any other case it stays built but hidden, and the callback waits.
            if (!isShowing && !isPauseAll) {
                // 弹窗展示的限制

                if (activity.javaClass.canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
                    if (SPHandle.getNamed(activity, "sp_tab_config").getInt("last_tab_type") == 17) {
                        this@OyoAuthManager.show()
                    }
                } else {
                    this@OyoAuthManager.show()
                }
            }
        }
    }

    fun onResume() {
        currentActivity?.apply {
            // Only the portal activity pauses and dismisses the dialog; other activities are left
            // alone.
            if (javaClass.canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
                isPauseAll = true
                alertDialog?.apply {
                    if (isShowing) {
                        this@OyoAuthManager.dismiss()
                    }
                }
            }
        }
    }

    private fun show() {
        alertDialog?.apply {
            // Any exception thrown by show is caught and ignored, so callers never see it.
            try {
                show()
            } catch (e: java.lang.Exception) {
            }
        }
    }

    private fun dismiss() {
        alertDialog?.apply {
            try {
                dismiss()
            } catch (e: java.lang.Exception) {
            }
        }
    }

    private fun getUserAuthInfoManager() : UserAuthInfoManager {
        return userAuthInfoManager
    }
}
