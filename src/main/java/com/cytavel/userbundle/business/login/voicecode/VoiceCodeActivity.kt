package com.cytavel.userbundle.business.login.voicecode

import android.content.Context
import android.content.Intent
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl

/**
 * The code page when the code comes by a voice call (server code 115): it asks for the call
 * (user.account.sendVoiceCode) and then works as the SMS-code page.
 */
class VoiceCodeActivity : VerificationCodeActivity() {

    override fun init() {
        super.init()
        VerificationCodePresenterImpl(this, this, intent.getStringExtra("phone") ?: "", intent.getIntExtra("from", 0))
            .sendVoiceCode()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, phone: String, from: Int) {
            context.startActivity(Intent(context, VoiceCodeActivity::class.java).putExtra("phone", phone).putExtra("from", from))
        }

        fun startWithSource(context: Context, phone: String, from: Int) = start(context, phone, from)
    }
}
