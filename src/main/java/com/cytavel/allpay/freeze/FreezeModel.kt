/*
 * Carries a pre-authorization freeze request; cityCode and adCode are copied from InitDataHolder's
 * location config when an instance is created, and are null if that config is unset.
 */
package com.cytavel.allpay.freeze

import com.cytavel.allpay.init.InitDataHolder
import java.io.Serializable

/**
 * 预授权请求
 */
class FreezeModel : Serializable {
    var freezeExtraAmount: FreezeExtraAmountModel? = null

    /**
     * Starts empty rather than null.
     */
    var riskSchemeId :String?=""

    /**
     * 冻结订单
     */
    var freezeOrderVoucherNo: String = ""

    /**
     * 冻结金额
     */
    var freezeAmount: String = ""

    /**
     * 冻结模式
     */
    var freezeModel: String = ""

    /**
     * 城市Code
     */
    var cityCode: String? = InitDataHolder.config?.locationInfo?.getCityCode()

    /**
     * 行政区划
     */
    var adCode: String? = InitDataHolder.config?.locationInfo?.getAdCode()

    /**
     * 预授权接口channelCode
     */
    var channelCode: String = ""



}
