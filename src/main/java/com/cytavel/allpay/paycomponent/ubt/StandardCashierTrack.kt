/*
 * Sends the cashier's tracking events through HiUBT. Each public method builds a property map and
 * calls send. send prefixes the name with "standard_cashier_", tags the event "platform", adds the
 * request's businessType and payMoney, and turns each property into text. channels flattens the
 * shown and folded lists into comma-joined channel codes, and action turns the expose flag into
 * "expose" or "click".
 */
package com.cytavel.allpay.paycomponent.ubt

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Tracking of the standard cashier: each event names what happened (expose or click) and carries
 * the business, the sum, the checked channel and the channels shown and folded.
 */
object StandardCashierTrack {
    private fun send(name: String, request: StandardCashierRequest, props: Map<String, Any?>) {
        val event = BasePointUbtEvent("standard_cashier_$name", "platform")
        // A missing business type or sum is sent as an empty string rather than left out.
        event.addProperty("businessType", request.businessType ?: "")
        event.addProperty("payMoney", request.payMoney ?: "")
        // Null values become empty strings and other values their toString; for example, a Boolean
        // true becomes "true".
        props.forEach { (k, v) -> event.addProperty(k, v?.toString() ?: "") }
        HiUBT.getInstance().track(event)
    }

    /**
     * A channel without a code leaves an empty slot; for example, codes "1", null and "3" join to
     * "1,,3".
     */
    private fun channels(channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>) = mapOf(
        "channels" to channelList.joinToString(",") { it.channelCode ?: "" },
        "foldChannels" to foldChannelList.joinToString(",") { it.channelCode ?: "" }
    )

    private fun action(expose: Boolean) = if (expose) "expose" else "click"

    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) =
        send("channel_fail", request, mapOf("code" to code, "msg" to msg))

    /**
     * show picks the event name: "show" when true, "close" when false.
     */
    fun trackShowDialogEvent(
        show: Boolean, request: StandardCashierRequest, checkedItem: PayTypeBean?, data: PayTypeData?,
        channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>, view: StandardCashierView?,
        composeChannel: PayTypeBean?
    ) = send(if (show) "show" else "close", request, channels(channelList, foldChannelList) + mapOf(
        "channel" to checkedItem?.channelCode, "marketingId" to data?.marketingActivityId,
        "signSwitch" to view?.switchStatus, "compose" to composeChannel?.composePaySwitch
    ))

    fun trackMoreViewExposeOrClick(
        expose: Boolean, request: StandardCashierRequest, data: PayTypeData?,
        channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>
    ) = send("more_" + action(expose), request, channels(channelList, foldChannelList) + mapOf("tip" to data?.moreChannelTip))

    /**
     * Only pay == false gives the "sign_" prefix; true or null gives "pay_". So expose true with
     * pay null sends "standard_cashier_pay_expose".
     */
    fun trackSignPayExposeOrClick(
        expose: Boolean, pay: Boolean?, request: StandardCashierRequest, item: PayTypeBean?, data: PayTypeData?,
        channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>, view: StandardCashierView?,
        composeChannel: PayTypeBean?
    ) = send((if (pay == false) "sign_" else "pay_") + action(expose), request, channels(channelList, foldChannelList) + mapOf(
        "channel" to item?.channelCode, "signState" to data?.signState, "signSwitch" to view?.switchStatus,
        "compose" to composeChannel?.composePaySwitch
    ))

    /**
     * Sends both the channel code that was used and the checked item's code, so the two can be
     * compared.
     */
    fun trackGetPayMsg(request: StandardCashierRequest, channelCode: String, item: PayTypeBean) =
        send("confirmed", request, mapOf("channel" to channelCode, "checked" to item.channelCode))

    fun trackBalanceSignResult(success: Boolean, accountBalance: String?, request: StandardCashierRequest) =
        send("balance_sign_result", request, mapOf("success" to success, "balance" to accountBalance))

    /**
     * The text is sent as the "button" property, and sceneType is taken from the channel data.
     */
    fun trackBalanceSignExposeOrClick(
        expose: Boolean, request: StandardCashierRequest, item: PayTypeBean?, data: PayTypeData?,
        channelList: List<PayTypeBean>, foldChannelList: List<PayTypeBean>, text: String?
    ) = send("balance_sign_" + action(expose), request, channels(channelList, foldChannelList) + mapOf(
        "channel" to item?.channelCode, "button" to text, "sceneType" to data?.sceneType
    ))
}
