package com.cytavel.allpay.paycomponent.helper

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/** Combined payment: a second channel (the compose channel, e.g. the balance) pays part of the sum. */
object ComposePayHelper {
    fun isSupportCompose(data: PayTypeData): Boolean = data.composeChannel?.channelCode.isNullOrEmpty().not()

    /** The list without the compose channel's own row (it shows as the combine switch instead). */
    fun hideDefaultChannel(list: List<PayTypeBean>?, composeCode: String?): List<PayTypeBean>? =
        if (composeCode.isNullOrEmpty()) list else list?.filter { it.channelCode != composeCode }
}
