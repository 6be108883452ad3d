package com.cytavel.middle.securitycenter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.hello.pet.R

/**
 * The security centre's consent to trip recording for an order. The answer comes back as an
 * activity result (request 1, extra resultAuth: 1 agreed, 0 refused); the listener also hears
 * when the page opens (onArrival) or closes unanswered (onLost).
 */
object SecurityCenterStarter {

    interface OnSecurityCenterCompleteListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun onArrival()
        fun onLost()
    }

    const val REQUEST_CODE = 1
    const val KEY_RESULT_AUTH = "resultAuth"

    fun start(
        context: Context,
        type: Int,
        scene: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        listener: OnSecurityCenterCompleteListener?
    ) {
        if (context is Activity && context.isFinishing) {
            listener?.onLost()
            return
        }
        var answered = false
        fun answer(result: Int) {
            answered = true
            listener?.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(KEY_RESULT_AUTH, result))
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.sc_record_auth_title)
            .setMessage(R.string.sc_record_auth_content)
            .setPositiveButton(R.string.sc_open_now) { _, _ -> answer(1) }
            .setNegativeButton(R.string.sc_decide_later) { _, _ -> answer(0) }
            .setOnDismissListener { if (!answered) listener?.onLost() }
            .show()
        listener?.onArrival()
    }
}
