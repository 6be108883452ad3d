/*
 * Handles wk.payAndSign. The whole argument object is parsed by fastjson into the pay module's
 * model, then the pay-with-sign flow is started through postToCard. The listener answers the JS
 * call: success with no data, or error with the module's code and message.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.alibaba.fastjson.JSON
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.UIUtils

/**
 * `wk.payAndSign({businessType, signChannel, amount, orders, ...})`: pays and signs the withholding
 * contract through the pay module; answers success or error with the pay result.
 */
class WKPayAndSignBridge : ICardJSBridge {

    override fun invoke(proto: IJSBridgeProto) {
        // The flow needs an Activity. Without one, or without arguments, the call fails with -1
        // before anything is parsed.
        val activity = UIUtils.getActivity(proto.context())
        val args = proto.getArgs()
        if (activity == null || args == null) {
            proto.error(-1, "参数错误", null)
            return
        }
        val model = JSON.parseObject(args.toString(), PayWithSignModelV2::class.java)
        proto.postToCard(Runnable {
            HelloAllPay.payWithSign(activity, model, object : AggregateResultListener {
                override fun onSuccess() = proto.success(null)

                // A null message from the pay module is sent as an empty string.
                override fun onFail(code: Int, msg: String?) = proto.error(code, msg ?: "", null)
            })
        })
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
