/*
 * Maps a payment channel code to a new pay module bound to the given Activity. Several codes share
 * one module class; for example, all Alipay and Huabei variants map to HBAliIPayModule. A null or
 * unmatched code returns null, which HBAllPayManagerKt.loadPayModule reports as UNKNOWN_ERROR.
 * Each call creates a fresh instance, and nothing is cached.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.balance.HBBalancePayModule
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.common.HBCommonPayModule
import com.cytavel.allpay.agentpay.common.HbCommonDCEPPayModule
import com.cytavel.allpay.agentpay.payali.HBAliIPayModule
import com.cytavel.allpay.agentpay.payaliminiprogram.HBAliMiniProgramPayModule
import com.cytavel.allpay.agentpay.payboc.HBBOCPayModule
import com.cytavel.allpay.agentpay.payccbrmb.HBCCBRMBPayModule
import com.cytavel.allpay.agentpay.paycmb.HBCMBPayModule
import com.cytavel.allpay.agentpay.paycmbc.HBCMBCPayModule
import com.cytavel.allpay.agentpay.payumspp.HBUMSPPPayModule
import com.cytavel.allpay.agentpay.paywx.HBWXPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum.*

internal object HBAllPayModuleFactoryKt {

    // @JvmStatic lets Java callers invoke this as a static method on the class.
    @JvmStatic
    fun createPayModule(mActivity: Activity, payChannel: String?): BasePayModule? {
        var basePayModule: BasePayModule? = null
        // The when compares strings with equals and takes the first matching branch. It has no
        // else branch, so a null or unlisted code leaves basePayModule null.
        when (payChannel) {
            ALI_PAY.channelCode,
            HUABEI_PAY.channelCode,
            HUABEIPRE_PAY.channelCode,
            ALI_NO_PWD_PAY.channelCode,
            HUABEI_MONTH_PAY.channelCode,
            HUABEI_AUTO_PAY.channelCode,
            HUABEI_PAY_AND_SIGN.channelCode -> basePayModule =
                HBAliIPayModule(
                    mActivity
                )
            WECHAT_PAY.channelCode,
            WECHAT_NO_PWD_PAY.channelCode -> basePayModule =
                HBWXPayModule(
                    mActivity
                )
            // WECHAT_BAOFU_PAY shares the module used for the WeChat mini-program code that
            // launchMiniProgram picks when payTypeBean has a userName.
            WECHAT_MINI_PROGRAM.channelCode,
            WECHAT_BAOFU_PAY.channelCode -> basePayModule =
                HBWxMiniProgramPayModule(
                    mActivity
                )
            CMBC_BANK_PAY.channelCode,
            CMBC_BANK_INSTALLMENT_PAY.channelCode -> basePayModule =
                HBCMBCPayModule(
                    mActivity
                )
            BOC_BANK_PAY.channelCode -> basePayModule =
                HBBOCPayModule(
                    mActivity
                )
            CCB_RMB_PAY.channelCode -> basePayModule =
                HBCCBRMBPayModule(
                    mActivity
                )
            CMB_PAY.channelCode -> basePayModule =
                HBCMBPayModule(
                    mActivity
                )
            // Both of these codes use the shared DCEP module rather than a bank-specific one.
            BCM_RMB_PAY.channelCode,
            CCB_DC_PAY.channelCode -> basePayModule =
                HbCommonDCEPPayModule(mActivity)
            // Four balance codes share one module. PayTypeEnum.BALANCE_PAY is qualified, but it
            // names the same enum as the star-imported constants.
            BALANCE_PAY_020.channelCode,
            ALL_BALANCE_PAY.channelCode,
            BALANCE_PAY_1601.channelCode,
            PayTypeEnum.BALANCE_PAY.channelCode -> basePayModule =
                HBBalancePayModule(
                    mActivity
                )
            // These seven bank channels all fall back to the generic HBCommonPayModule.
            CCB_BANK_PAY.channelCode,
            ABC_BANK_PAY.channelCode,
            ABC_RMB_PAY.channelCode,
            SPDB_PAY.channelCode,
            CUQ_PAY.channelCode,
            PSBC_PAY.channelCode,
            BOB_PAY.channelCode -> basePayModule =
                HBCommonPayModule(
                    mActivity
                )
            // This is the code launchMiniProgram uses when payTypeBean has no userName but has an
            // indirectAppId.
            ALI_MINI_PROGRAM.channelCode -> basePayModule =
                HBAliMiniProgramPayModule(
                    mActivity
                )
            UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> basePayModule =
                HBUMSPPPayModule(
                    mActivity
                )
        }
        // The result is null for any channel not listed above.
        return basePayModule
    }
}
