/*
 * Stores the caller's auth token and optional phone in process-wide fields, then opens the
 * verification activity, whose hybrid service later reads both fields.
 */
package com.cytavel.identityverify

import android.content.Context

import com.cytavel.identityverify.activity.IdentityVerifyActivity

object IdentityVerify {

    internal var authToken: String? = null
    internal var phone: String? = null

    fun start(context: Context, url: String, authToken: String, phone: String? = null,
              listener: IdentityVerifyListener? = null) {
        this.authToken = authToken
        this.phone = phone
        IdentityVerifyActivity.start(context, url, listener)
    }

}
