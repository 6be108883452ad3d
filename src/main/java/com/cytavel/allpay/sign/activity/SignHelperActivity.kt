/*
 * Runs one signing flow for a channel on a screen with no layout and returns its result to the
 * caller through a callback. start stores the callback in a static field and launches the activity
 * with the channel, charge info and request as extras. onCreate reads these extras, asks
 * createSignModule for a module and calls sign. The module's listener sends success to succeed and
 * failure to reportFailure; each of these calls the static callback, clears it and finishes.
 * onResume resumes the module after the first pause, and onDestroy releases the module.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.HBSignModuleFactoryKt.createSignModule

class SignHelperActivity : AllPayBaseActivity() {
    var channel: String = ""
    var signModule: BaseSignModule? = null

    //暂停resume数
    private var pauseCount = 0

    /**
     * Holds the callback captured in onCreate, so onDestroy can tell whether the static field
     * still belongs to this screen.
     */
    private var ownCallBack: CallBack? = null

    companion object {
        /**
         * Shared by every instance; start overwrites it, so only the latest caller receives a
         * result.
         */
        var callBack: CallBack? = null

        const val KEY_CHANNEL = "channel"
        const val KEY_ORIGINAL_REQUEST = "key_original_request"
        const val KEY_CHARGE_INFO = "chargeInfo"

        fun start(context: Context, channel: String, chargeInfo: String, originRequest: String, callback: CallBack) {
            callBack = callback
            val mIntent = Intent(context, SignHelperActivity::class.java)
            mIntent.putExtra(KEY_CHANNEL, channel)
            mIntent.putExtra(KEY_CHARGE_INFO, chargeInfo)
            mIntent.putExtra(KEY_ORIGINAL_REQUEST, originRequest)
            context.startActivity(mIntent)
        }
    }

    override fun getContentView(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any result can be reported, because onDestroy compares the static field
        // against this copy.
        ownCallBack = callBack
        channel = intent.getStringExtra(KEY_CHANNEL) ?: ""
        val originRequest = intent.getStringExtra(KEY_ORIGINAL_REQUEST) ?: ""
        val chargeInfo = intent.getStringExtra(KEY_CHARGE_INFO) ?: ""
        startSign(channel, chargeInfo, originRequest)
    }

    private fun startSign(channel: String, chargeInfo: String, originRequest: String) {
        signModule = createSignModule(this, channel)
        // No module exists for this channel, so report NOT_SUPPORT and finish without signing.
        if (signModule == null) {
            reportFailure(HBSignErrorType.NOT_SUPPORT.errorCode, HBSignErrorType.NOT_SUPPORT.errorMsg)
            return
        }
        signModule?.run {
            scene = chargeInfo
            extra = channel
            // The listener is set before sign is called, so any result from sign reaches it.
            signResultListener = (object : OnSignResultListener {
                override fun onSuccess() {
                    // Drops results that arrive after the screen has started closing.
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    succeed()
                }

                override fun onFail(errorCode: Int, errorMsg: String) {
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    reportFailure(errorCode, errorMsg)
                }

            })

            sign(originRequest)
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the first return after a pause resumes signing. Launch resumes with 0; leaving for
        // the signing step pauses to 1; coming back resumes with 1 and calls resumeSign. Later
        // cycles reach 2 and are ignored.
        if (pauseCount == 1) {
            signModule?.resumeSign()
        }

    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    override fun onBackPressed() {
        //不允许返回
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static callback here stops the caller being held after the screen is gone,
        // even if no result was reported. A callback set by a newer caller is left in place.
        if (callBack === ownCallBack) {
            callBack = null
        }
        ownCallBack = null

        signModule?.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun reportFailure(errorCode: Int, errorMsg: String?) {
        // With the count at 1, this drops it to 0, so a resume arriving while the screen closes
        // does not call resumeSign.
        pauseCount--

        callBack?.run {
            onFailure(errorCode, errorMsg ?: "")
        }

        // Cleared so the caller gets at most one result from this screen.
        callBack = null

        finish()
    }

    private fun succeed() {
        pauseCount--

        callBack?.onSuccess2()

        callBack = null

        finish()
    }

    fun onSignIdle() {

    }

    interface CallBack {
        fun onSuccess2()
        fun onFailure(errorCode: Int, errorMsg: String)
    }
}
