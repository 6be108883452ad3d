/*
 * Defines fourteen string constants naming payment channels; as compile-time constants their
 * values are inlined into the code that uses them, so changing a value means rebuilding every
 * user.
 */
package com.cytavel.paycommon

object PayPlatform {
    const val WE_CHAT = "WECHAT"
    const val ALI_PAY = "ALIPAY"
    const val WE_CHAT_MINI_PROGRAM = "WE_CHAT_MINI_PROGRAM"
    const val ABC_PAY = "ABC_PAY"
    const val BOB_PAY = "BOB_PAY"
    const val BOC_PAY = "BOC_PAY"
    const val CCB_PAY = "CCB_PAY"
    const val CCB_RMB_PAY = "CCB_RMB_PAY"
    const val CMBC_PAY = "CMBC_PAY"
    const val CMB_PAY = "CMB_PAY"
    const val CUQP_PAY = "CUQP_PAY"
    const val PSBC_PAY = "PSBC_PAY"
    const val SPDB_PAY = "SPDB_PAY"
    const val UMSPP_PAY = "UMSPP_PAY"
}
