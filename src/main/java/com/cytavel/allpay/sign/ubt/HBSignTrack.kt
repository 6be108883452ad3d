/*
 * Builds UBT point events in the "platform" category and sends them through HiUBT. A call event
 * carries only a subject. A result event adds the four SignResultTrackBean fields. A separate
 * inquiry event records result polling. The subject is the contract's scene type, the freeze
 * voucher number or the pay-after-use voucher number ("" when null).
 */
package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Tracking of sign results and result queries. */
object HBSignTrack {
    /** resultCode: 1 success, 0 failure, 2 timeout, 3 cancelled. */
    class SignResultTrackBean {
        /**
         * The default is 0, the failure code, so a bean whose code is never set reports a failure.
         */
        var resultCode: Int = 0
        var failMsg: String = ""
        /**
         * This is sent as Float text, for example 1.5f is sent as "1.5".
         */
        var queryDuration: Float = 0f
        var queryTimes: Int = 0
    }

    @JvmStatic
    fun pfpResult(contract: SignContractBean, bean: SignResultTrackBean) =
        result("allpay_pfp_sign_result", contract.sceneType, bean)

    @JvmStatic
    fun authFreezeResult(model: FreezeModel, bean: SignResultTrackBean) =
        result("allpay_auth_freeze_result", model.freezeOrderVoucherNo, bean)

    @JvmStatic
    fun payAfterUseResult(order: CreateOrderOfZhiMaPayAfterUseBean, bean: SignResultTrackBean) =
        result("allpay_pay_after_use_result", order.orderVoucherNo ?: "", bean)

    @JvmStatic
    fun pfpCall(contract: SignContractBean) = call("allpay_pfp_sign_call", contract.sceneType)

    @JvmStatic
    fun authFreezeCall(model: FreezeModel) = call("allpay_auth_freeze_call", model.freezeOrderVoucherNo)

    @JvmStatic
    fun payAfterUseCall(order: CreateOrderOfZhiMaPayAfterUseBean) = call("allpay_pay_after_use_call", order.orderVoucherNo ?: "")

    private fun call(id: String, subject: String) {
        val event = BasePointUbtEvent(id, "platform")
        event.addProperty("subject", subject)
        HiUBT.getInstance().track(event)
    }

    /**
     * Every value goes out as text: times is converted with toString, for example 3 becomes "3".
     */
    @JvmStatic
    fun trackResultInquireTime(action: String, code: String, times: Int, result: String, duration: String) {
        val event = BasePointUbtEvent("allpay_result_inquire", "platform")
        event.addProperty("action", action)
        event.addProperty("code", code)
        event.addProperty("times", times.toString())
        event.addProperty("result", result)
        event.addProperty("duration", duration)
        HiUBT.getInstance().track(event)
    }

    /**
     * The numeric bean fields are sent as their toString text. For example, a timeout with five
     * queries sends resultCode "2" and queryTimes "5".
     */
    private fun result(id: String, subject: String, bean: SignResultTrackBean) {
        val event = BasePointUbtEvent(id, "platform")
        event.addProperty("subject", subject)
        event.addProperty("resultCode", bean.resultCode.toString())
        event.addProperty("failMsg", bean.failMsg)
        event.addProperty("queryDuration", bean.queryDuration.toString())
        event.addProperty("queryTimes", bean.queryTimes.toString())
        HiUBT.getInstance().track(event)
    }
}
