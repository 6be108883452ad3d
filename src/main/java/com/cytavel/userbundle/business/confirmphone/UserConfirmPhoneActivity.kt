/*
 * Shows the account's mobile and the Alipay mobile from the LoginInfo extra; the confirm button
 * sends a local broadcast and closes the page, doing no network work itself.
 */
package com.cytavel.userbundle.business.confirmphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.hello.pet.R

/**
 * After an Alipay login whose Alipay mobile differs from the account's: shows both numbers; the
 * user goes on with the account's number, which finishes the login.
 */
class UserConfirmPhoneActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            // A null bundle becomes an empty one, so the page still opens and simply finds no
            // LoginInfo.
            context.startActivity(Intent(context, UserConfirmPhoneActivity::class.java).putExtras(bundle ?: Bundle()))
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_confirm_phone

    override fun init() {
        super.init()
        // The safe cast yields null for a missing or differently typed extra, and both numbers are
        // then formatted with empty strings.
        val info = intent.getSerializableExtra("LoginInfo") as? LoginInfo
        findViewById<TextView>(R.id.tvConfirmMobile).text = getString(R.string.user_confirm_phone_account, info?.mobile ?: "")
        findViewById<TextView>(R.id.tvConfirmAliMobile).text = getString(R.string.user_confirm_phone_ali, info?.aliMobile ?: "")
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cytavel.login.action"))
            finish()
        }
    }
}
