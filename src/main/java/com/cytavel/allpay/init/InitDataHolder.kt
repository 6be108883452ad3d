package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/** The pay module's process-wide settings, given by HelloAllPay.init. */
object InitDataHolder {
    @JvmStatic
    var context: Context? = null

    @JvmStatic
    var allPayConfig: AllPayConfig? = null

    @JvmStatic
    val config: AllPayConfig?
        get() = allPayConfig

    /** Pay-result polling settings per pay page id. */
    @JvmStatic
    val queryConfigs = mutableMapOf<String, ChannelQueryConfig>()
}
