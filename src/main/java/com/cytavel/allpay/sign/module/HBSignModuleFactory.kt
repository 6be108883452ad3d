/*
 * Maps a channel string to the module that handles it by comparing it against the HBSignType
 * values in order. An unmatched channel returns null, so callers must handle a missing module.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType

object HBSignModuleFactoryKt {

    @JvmStatic
    fun createSignModule(mActivity: Activity, channel: String): BaseSignModule? {
        // Uses exact string equality, so any difference in case or spacing falls through to null.
        return if (channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            HBWXSignModule(mActivity)
        } else if (channel == HBSignType.SIGN_CHANNEL_ALI.type) {
            //支付宝
            HBAliSignModule(mActivity)
        } else if (channel == HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) {
            //先乘后付
            HBZhiMaPayAfteUseSignModule(mActivity)
        } else if (channel == HBSignType.PRE_AUTH_FREEZE.type) {
            //先乘后付授权
            HBAuthFreezeModule(mActivity)
        } else if (channel == HBSignType.BALANCE.type) {
            HBBalanceSignModule(mActivity)
        } else {
            null
        }
    }
}
