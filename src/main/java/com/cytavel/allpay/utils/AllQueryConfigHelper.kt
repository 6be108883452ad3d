package com.cytavel.allpay.utils

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig

/** The pay-result polling settings of a pay page (from the pay config), null when none. */
object AllQueryConfigHelper {
    @JvmStatic
    fun getChannelQueryConfig(pageId: String?): ChannelQueryConfig? =
        pageId?.let { InitDataHolder.queryConfigs[it] }
}
