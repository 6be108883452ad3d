package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

/**
 * One-tap login preparation: asks the carrier SDK for the SIM's masked number and keeps it where the
 * landing page reads it (sp_user_login_quick_login / user_login_quick_login_phone).
 */
object UserQuickLoginManager {
    const val SP_NAME = "sp_user_login_quick_login"
    const val KEY_PHONE = "user_login_quick_login_phone"

    /**
     * Readies the carrier SDKs (the stand-ins need no set-up) and reports each one ready; with cmOnly
     * China Mobile's SDK alone is used (mode "CM").
     */
    fun initialize(context: Context?, cmOnly: Boolean) {
        context ?: return
        SdkinitCompleteImp.onSdkInitResult("CMCC", if (cmOnly) "CM" else null)
        if (!cmOnly) SdkinitCompleteImp.onSdkInitResult("MOBTECH", null)
    }

    fun isQuickLoginEnabled(context: Context?): Boolean =
        context != null && MobTechAuthUtil.getQuickLoginPlatformSdkType(context) != null

    /** Stores the masked number (or clears it when there is no usable SIM), then calls onDone. */
    fun prefetchPhoneNumber(context: Context?, onDone: () -> Unit) {
        context ?: return
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platform = sdkType?.let { HelloThirdPartyAuth.getTargetPlatform(it) } as QuickLoginPlatform?
        val masked = platform?.prefetchMaskedNumber(context) ?: ""
        SPHandle.getNamed(context, SP_NAME).putString2(KEY_PHONE, masked)
        onDone()
    }
}
