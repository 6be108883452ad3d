/*
 * Chains a contract sign with a payment-status poll. SignContractManager signs the contract, and
 * only its onSuccess starts CheckOrderStatusHelper polling for the order given by guid. The
 * listener hears onWithholdStart and then success or timeout from the poll, or onWithholdFail from
 * the sign itself.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

/**
 * Signs the withholding contract, then waits for the order to be paid by it: up to 5 status
 * queries 2 s apart; not paid by then is a timeout.
 */
object SignAndWithholdHelper {
    interface SignAndWithholdListener {
        fun onWithholdStart()

        fun onWithholdSuccess()

        fun onWithholdFail(errorCode: Int, errorMsg: String)

        fun onWithholdTimeout(errorCode: Int, errorMsg: String)
    }

    /**
     * sign() runs on the manager only after apply has set both the contract and the result
     * listener on it.
     */
    fun signAndWithhold(activity: Activity, signContract: SignContractBean, guid: String, listener: SignAndWithholdListener) {
        SignContractManager(activity).apply {
            setSignContract(signContract)
            setResultListener(object : OnSignResultListener {
                override fun onSuccess() {
                    listener.onWithholdStart()
                    // The activity is passed weakly, so a poll in progress does not hold the page
                    // in memory.
                    CheckOrderStatusHelper(WeakReference(activity)).pollOrderStatus(
                        signContract.signChannel, null, 2000L, 5, 2000L, signContract.businessType, null, guid,
                        { listener.onWithholdSuccess() },
                        { code, msg -> listener.onWithholdTimeout(code, msg) }
                    )
                }

                // A null message becomes "", so onWithholdFail always gets a non-null string.
                override fun onFail(errorCode: Int, errorMsg: String?) {
                    listener.onWithholdFail(errorCode, errorMsg ?: "")
                }
            })
        }.sign()
    }
}
