package com.cytavel.allpay.sign

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URLEncoder

/** Opens Alipay's page that signs an agreement (sign without password) with the given sign string. */
object SignAgreement {
    private const val ALIPAY_SIGN_PAGE = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params="

    /** False when no Alipay app can open the page. */
    @JvmStatic
    fun openSignPage(context: Context, signStr: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ALIPAY_SIGN_PAGE + URLEncoder.encode(signStr ?: "", "UTF-8")))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
