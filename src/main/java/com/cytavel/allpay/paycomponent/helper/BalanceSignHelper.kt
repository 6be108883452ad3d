/*
 * Shows a confirm dialog that offers to sign the balance withholding, and on confirm runs the
 * balance sign module and reports how it ends. The positive button first reports its text through
 * onClick. It then creates the sign module, wires the module's result to onSuccess or onFail, and
 * starts the channel sign with origin. The negative button only reports its text.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.module.HBSignModuleFactoryKt
import com.hello.pet.R

/**
 * Guides the user to pay from the settled balance: a dialog with the server's title and text;
 * "开通" signs the balance withholding, "取消" closes it. [onClick] gets the pressed button's text.
 */
class BalanceSignHelper(private val activity: Activity) {
    fun signBalance(
        origin: String,
        text: String,
        title: String?,
        onSuccess: () -> Unit,
        onFail: (Int, String) -> Unit,
        onClick: (String) -> Unit
    ) {
        // A finishing activity cannot host a dialog, so no dialog is shown and none of the
        // callbacks fire.
        if (activity.isFinishing) return
        val confirm = activity.getString(R.string.all_pay_balance_sign_confirm)
        val cancel = activity.getString(R.string.all_pay_balance_sign_cancel)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(confirm) { _, _ ->
                onClick(confirm)
                val module = HBSignModuleFactoryKt.createSignModule(activity, HBSignType.BALANCE.type)
                // If no module exists for the balance type, this counts as an unknown error and
                // onSuccess is not called for this press.
                if (module == null) {
                    onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
                    return@setPositiveButton
                }
                module.signResultListener = object : OnSignResultListener {
                    override fun onSuccess() = onSuccess()

                    // A null message from the module is passed on as an empty string, so onFail
                    // always gets a non-null text.
                    override fun onFail(errorCode: Int, errorMsg: String?) = onFail(errorCode, errorMsg ?: "")
                }
                module.startChannelSign(origin)
            }
            .setNegativeButton(cancel) { _, _ -> onClick(cancel) }
            .show()
    }
}
