package com.cytavel.allpay.cross

import android.app.Activity
import com.cytavel.allpay.init.ICrossViewHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback

/**
 * The step after a paid cashier when the server asks for the pay success page: the app's page
 * (its cross view holder) shows the details; the listener learns of the success with them.
 */
class PaySuccessCross(private val activity: Activity, private val viewHolder: ICrossViewHolder?) {
    fun setPayParams(listener: AggregateResultListener?, params: Map<String, Any?>, onDone: () -> Unit) {
        if (!activity.isFinishing) {
            listener?.onSuccess()
            (listener as? PayResultDetailCallback)?.onSuccess(params.filterValues { it != null })
        }
        onDone()
    }
}
