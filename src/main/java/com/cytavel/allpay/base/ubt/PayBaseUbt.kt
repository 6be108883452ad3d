package com.cytavel.allpay.base.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Tracking of the pay module's entries (which function was called from where, with what). */
object PayBaseUbt {
    @JvmStatic
    fun trackPayFunc(source: String?, businessType: String?, orderNo: String?, func: String?, params: Map<String, String>?) {
        val event = BasePointUbtEvent("allpay_func_call", "platform")
        event.addProperty("source", source ?: "")
        event.addProperty("businessType", businessType ?: "")
        event.addProperty("orderNo", orderNo ?: "")
        event.addProperty("func", func ?: "")
        params?.forEach { (k, v) -> event.addProperty(k, v) }
        HiUBT.getInstance().track(event)
    }
}
