/*
 * Each public call sends one HiUBT event under its own id, carrying businessType and channel from
 * the payment data plus the call's own fields.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Tracking of the pay core's confirm failures and channel results. */
object HBAllPayManagerTrack {
    @JvmStatic
    fun traceConfirmPayFail(code: String, msg: String?, data: AggregateData?) =
        track("allpay_confirm_pay_fail", data, "code" to code, "msg" to (msg ?: ""))

    @JvmStatic
    fun traceChannelResult(result: String?, data: AggregateData?) =
        track("allpay_channel_result", data, "result" to (result ?: ""))

    private fun track(id: String, data: AggregateData?, vararg props: Pair<String, String>) {
        val event = BasePointUbtEvent(id, "platform")
        // Null data or a null field still adds the key, with an empty value.
        event.addProperty("businessType", data?.businessType ?: "")
        event.addProperty("channel", data?.channel ?: "")
        props.forEach { event.addProperty(it.first, it.second) }
        HiUBT.getInstance().track(event)
    }
}
