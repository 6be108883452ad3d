/*
 * Drives the home page's location and phone-state permission flow and reports each outcome to
 * every IHomepagePermissionService the router returns. handleIdleAction starts it. Logged-in users
 * are asked for location and phone state together. Logged-out users first pass a location privacy
 * dialog, unless location is already granted or agreed, and are then asked for location only. The
 * presenter observes the account service from construction until onDestroy, and a login success
 * later asks for phone state if it is still missing.
 */
package com.pet.business.main.presenter

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.pet.business.permission.AppNecessaryPermissionDelegateV2
import com.pet.business.utils.isLocationAgree
import com.pet.business.utils.saveLocationAgree
import com.yanzhenjie.permission.AndPermission

class PetMainPresenterImpl(var context: Context) : IAccountService.Observer,
    PetMainPagePresenter {
    /**
     * Set by onLoginSuccess. refreshBaseLogin is cleared again by onLogout.
     */
    private var loginActionSuccess: Boolean = false
    private var refreshBaseLogin = false
    private var isFirstCreate: Boolean = true

    /**
     * Null when the router has no account service. In that case login callbacks never arrive.
     */
    private val service: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    private val permissionDelegate: AppNecessaryPermissionDelegateV2 by lazy {
        AppNecessaryPermissionDelegateV2(context)
    }

    /**
     * Paired with onDestroy, which must be called to unregister this presenter.
     */
    init {
        service?.registerObserver(this)
    }


    override fun handleIdleAction() {
        isFirstCreate = false
        applyPermissionV2Lazy()
    }

    /**
     * Picks the startup path. Login is checked first, so a logged-in user never sees the privacy
     * dialog even without a location grant or agreement.
     */
    private fun applyPermissionV2Lazy() {
        if (isLogin()) {
            applyPermissionV2StartupWithLogin()
        } else {
            if (AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION") || context.isLocationAgree()
            ) {
                applyPermissionV2StartupWithOutLogin()
            } else {
                showLocationPrivacyView()
            }
        }
    }

    /**
     * Only the agreed path is handled here, and only a phone-state grant is forwarded. A denial
     * reaches no service.
     */
    private fun applyPermissionV2Login(permissions: Array<String>) {
        val services = HelloRouter.getServices(
            IHomepagePermissionService::class.java
        )
        permissionDelegate.request(
            permissions,
            object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                override fun onUserAgreed(
                    permissions: List<String>?,
                    isTwicePermission: Boolean
                ) {
                    // permissions is the list the delegate reports as agreed, so a null list or
                    // one without READ_PHONE_STATE sends nothing.
                    if (permissions != null && permissions.contains("android.permission.READ_PHONE_STATE")) {
                        afterUserAllowPhonePermission(services, isTwicePermission)
                    }
                }

                override fun onUserDenied(permissions: List<String>?) {

                }
            })
    }

    private fun applyPermissionV2StartupWithLogin() {
        val services = HelloRouter.getServices(
            IHomepagePermissionService::class.java
        )
        permissionDelegate.request(
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE"
            ), object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                override fun onUserAgreed(
                    permissions: List<String>?,
                    isTwicePermission: Boolean
                ) {
                    // Phone and location results are checked separately, so one answer can produce
                    // both an allowed and a denied report.
                    if (permissions != null && permissions.contains("android.permission.READ_PHONE_STATE")) {
                        afterUserAllowPhonePermission(services, isTwicePermission)
                    }
                    if (permissions != null && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        afterUserAllowLocationPermission(services, isTwicePermission)
                    }
                }

                override fun onUserDenied(permissions: List<String>?) {
                    if (permissions != null && permissions.contains("android.permission.READ_PHONE_STATE")) {
                        services?.forEach { it.onPhoneStatePermissionDenied(context) }
                    }
                    if (permissions != null && permissions.contains(
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                    ) {
                        services?.forEach { it.onLocationPermissionDenied(context) }
                    }
                }
            }
        )
    }

    /**
     * Phone state is not requested on this path. It is reported as allowed or denied from whatever
     * grant the app already holds.
     */
    private fun applyPermissionV2StartupWithOutLogin() {
        val services = HelloRouter.getServices(
            IHomepagePermissionService::class.java
        )
        permissionDelegate.request(
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            ), object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                override fun onUserAgreed(
                    permissions: List<String>?,
                    isTwicePermission: Boolean
                ) {
                    // Checks the live grant rather than the agreed list, because READ_PHONE_STATE
                    // was never part of this request.
                    if (AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
                        afterUserAllowPhonePermission(services, isTwicePermission)
                    } else {
                        services?.forEach {
                            it.onPhoneStatePermissionDenied(
                                context
                            )
                        }
                    }
                    if (permissions != null && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        afterUserAllowLocationPermission(services, isTwicePermission)
                    }
                }

                override fun onUserDenied(permissions: List<String>?) {
                    applyPermissionV2StartupWithOutLoginDeniedAction(permissions)
                }

            })
    }

    /**
     * Shared by a permission denial and by the privacy dialog's refuse button. The phone-state
     * report follows the current grant, and the false passed for isTwicePermission marks it as a
     * first-time result.
     */
    private fun applyPermissionV2StartupWithOutLoginDeniedAction(permissions: List<String>?) {
        val services = HelloRouter.getServices(
            IHomepagePermissionService::class.java
        )
        if (AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) {
            afterUserAllowPhonePermission(services, false)
        } else {
            services?.forEach { it.onPhoneStatePermissionDenied(context) }
        }
        if (permissions != null && permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            services?.forEach { it.onLocationPermissionDenied(context) }
        }
    }

    private fun showLocationPrivacyView() {
        val preferences =
            SPHandle.getNamed(context, "platform_permission")
        // Time of the last guide dialog, read under this key. The default of 0 means none was
        // recorded and skips the wait check.
        val ltg: Long = preferences.getLongOrDefault("platform_permission_guide_dialog", 0)
        if (0L != ltg) {
            val currentTimeMillis = System.currentTimeMillis()
            val perTime = permissionDelegate.permissionDuration
            // Suppresses the dialog while less than permissionDuration has passed since ltg. With
            // permissionDuration 5000 and ltg 1000 ms ago, 5000 > 1000, so it returns.
            if (perTime > (currentTimeMillis - ltg)) return
        }

        val mCustomVIew = LayoutInflater.from(context)
            .inflate(R.layout.main_location_privacy_dialog, null)
        val displayMetrics = Resources.getSystem().displayMetrics
        val width = displayMetrics.widthPixels
        val mDialog = EasyBikeDialog.Builder(context).setCanceledOnTouchOutside(false)
            .setContentView(mCustomVIew).build()
        // The dialog spans the full system screen width minus 64dp. On a 1080 px screen where
        // dp2px gives 192, the width is 888.
        mDialog?.setWidth(width.toLong().minus(DeviceUtil.dp2px(context, 64f)).toInt())
        // The dialog is also closed to outside touches and the back key, so only the two buttons
        // can end it.
        mDialog?.setCancelable(false)
        mDialog?.show()
        val mTvAgree: View = mCustomVIew.findViewById(R.id.agreement_tv)
        val mTvNotAgree: View = mCustomVIew.findViewById(R.id.sign_out_tv)
        mTvAgree.setOnClickListener {
            // Storing the agreement makes later calls to applyPermissionV2Lazy skip this dialog
            // and go straight to the location request.
            context.saveLocationAgree(true)
            safeDismiss(mDialog)
            applyPermissionV2StartupWithOutLogin()
        }
        mTvNotAgree.setOnClickListener {
            safeDismiss(mDialog)
            // The refusal is treated like a denial of both location permissions, so services still
            // get phone-state and location reports without a system prompt.
            applyPermissionV2StartupWithOutLoginDeniedAction(
                arrayListOf(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
                )
            )
            permissionDelegate.remindNecessary(
                arrayListOf(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"
                )
            )
        }
    }

    /**
     * A dismiss failure is printed, not thrown, so the click handler still continues to its
     * permission step.
     */
    private fun safeDismiss(mDialog: Dialog?) {
        try {
            mDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Login is judged only by a non-empty token in the user database. A null or empty token counts
     * as logged out.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())
    }

    private fun afterUserAllowPhonePermission(
        iHomepagePermissionServices: List<IHomepagePermissionService>?,
        isTwicePermission: Boolean
    ) {
        iHomepagePermissionServices?.forEach { it.onPhoneStatePermissionAllowed(context) }
    }


    private fun afterUserAllowLocationPermission(
        iHomepagePermissionServices: List<IHomepagePermissionService>?,
        isTwicePermission: Boolean
    ) {
        iHomepagePermissionServices?.forEach {
            it.onLocationPermissionAllowed(context)
        }
    }

    override fun onFragmentShow() {

    }

    override fun onFragmentHide() {

    }

    /**
     * Removes the observer added in init. It is not an override, so the owner has to call it
     * directly.
     */
    fun onDestroy() {
        service?.unregisterObserver(this)
    }

    override fun onLoginCancel() {
    }

    override fun onLoginSuccess() {
        loginActionSuccess = true
        refreshBaseLogin = true
        // Only asks when phone state is still missing. A user who already granted it gets no
        // prompt and no allowed report here.
        if (!AndPermission.hasPermissions(
                context,
                "android.permission.READ_PHONE_STATE"
            )
        ) {
            applyPermissionV2Login(arrayOf("android.permission.READ_PHONE_STATE"))
        }
    }

    override fun onLoginFailure() {
    }

    override fun onLogout() {
        refreshBaseLogin = false
    }

    override fun afterNetDataFinished(data: List<ModuleEntity>?) {
    }


}
