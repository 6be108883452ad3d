package com.cytavel.allpay.utils

/** Checks of amounts given as text (yuan). */
object PayNumUtils {
    /** Whether money is a sum that can be paid: a number above 0 with at most two decimals. */
    @JvmStatic
    fun a(money: String?): Boolean {
        val value = money?.trim()?.toBigDecimalOrNull() ?: return false
        return value.signum() > 0 && value.scale() <= 2
    }

    /** Whether the text is a number above 0 (e.g. a discount that takes something off). */
    @JvmStatic
    fun c(amount: String?): Boolean = (amount?.trim()?.toBigDecimalOrNull()?.signum() ?: 0) > 0
}
