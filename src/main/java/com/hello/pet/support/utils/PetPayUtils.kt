/*
 * Shows a card-purchase dialog and runs a pet card payment. payWithSign checks the parameters,
 * then creates an order through the network client inside a PetScope coroutine. Back on the UI
 * thread, it sends type "1" orders to signPay and type "2" orders to normalPay. Both payment paths
 * wrap one OrderInfoBean in a list for HelloAllPay and report through the same (code, message)
 * callback. On success they also send a local broadcast with action
 * "com.hello.pet.update.userinfo.all".
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.net.PetSupportNetClient
import com.hello.pet.support.repo.model.PetCardPurchaseResponse
import com.hello.pet.support.repo.request.PetCardPurchaseRequest
import com.hello.pet.support.scope.PetScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class PetPayUtils {


    companion object {

        /**
         * Returns the shown dialog, or null when the activity is null, is not a FragmentActivity,
         * or its fragment manager has already saved its state.
         */
        fun showCardDialog(
            activity: Activity?,
            datas: HashMap<String, String>?,
            listener: PetPayCardDialog.OnDialogListener?
        ): PetPayCardDialog? {
            if (activity != null && activity is FragmentActivity) {
                // The map is cast to allow null values for the dialog constructor; the dialog is
                // built before the state check and dropped if that check returns.
                val dialog = PetPayCardDialog(datas as HashMap<String, String?>?, listener)
                // Showing a fragment after state is saved makes FragmentManager throw
                // IllegalStateException, so null is returned instead.
                if (activity.supportFragmentManager.isStateSaved) {
                    return null
                }
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                dialog.show(fragmentManager, "pet_pay")
                return dialog
            }
            return null
        }

        /**
         * 下单后按支付类型发起连续包月或普通月卡支付
         */
        fun payWithSign(
            activity: Activity?,
            params: PayParams?,
            callBack: (code: Int, message: String?) -> Unit
        ) {
            // Error codes used here: 1 for an empty payKey, 2 for a null activity, 3 for a missing
            // price or type, 10 for an order without payNo; otherwise the server's code and
            // message are passed on.
            if (activity == null) {
                callBack(2, "全局上下文不能为空")
                return
            }

            // A non-null activityParam skips all three checks, so the request may carry null
            // payKey, price or type. Null params fails the payKey check with code 1.
            if (params?.activityParam == null) {
                if (TextUtils.isEmpty(params?.payKey)) {
                    callBack(1, "payKey不能为空")
                    return
                }
                if (TextUtils.isEmpty(params?.price)) {
                    callBack(3, "价格不能为空")
                    return
                }
                if (TextUtils.isEmpty(params?.type)) {
                    callBack(3, "支付类型不能为空，1：连续包月，2：普通月卡")
                    return
                }
            }
            PetScope().launch {
                // A non-numeric string makes toInt throw, and sourceType stays 0. A null
                // sourceType yields null rather than 0. For example, "5" gives 5, "abc" gives 0
                // and null gives null.
                var sourceType: Int? = 0
                try {
                    sourceType = params?.sourceType?.toInt()
                } catch (e: Exception) {
                    // 解析失败时 sourceType 保持为 0
                }
                val resp = PetSupportNetClient.getPetSupportService().purchasePetCard(
                    PetCardPurchaseRequest().apply {
                        payKey = params?.payKey
                        price = params?.price
                        // toIntOrNull maps "1" to 1 and any non-numeric type to null.
                        type = params?.type?.toIntOrNull()
                        activityParam = params?.activityParam
                        this.sourceType = sourceType
                    }
                ).awaitHiResponse()
                // The callback and the HelloAllPay calls run on the main thread after the request
                // returns.
                activity.runOnUiThread {
                    if (resp.isSuccess) {
                        // An order without a payNo cannot be paid, so a success response with
                        // empty data still reports code 10.
                        if (resp.data != null && !TextUtils.isEmpty(resp.data!!.payNo)) {
                            //判断是连续包月还是普通月卡
                            if (params?.type == "1") {
                                signPay(resp, activity, params, callBack)
                            } else if (params?.type == "2") {
                                // Falls back to the requested price when the server omits
                                // payPrice; signPay applies the same fallback itself.
                                if (resp.data?.payPrice == null) resp.data?.payPrice = params?.price
                                normalPay(activity, resp.data, callBack)
                            } else {
                                // Reached when activityParam skipped validation and type is
                                // neither "1" nor "2", after the order was already created.
                                callBack(3, "支付类型不能为空，1：连续包月，2：普通月卡")
                            }
                        } else {
                            callBack(10, "获取订单支付信息失败为空")
                        }
                    } else {
                        callBack(resp.code, resp.msg)
                    }
                }

            }
        }

        /**
         * 连续包月
         */
        private fun signPay(
            resp: HiResponse<PetCardPurchaseResponse>,
            activity: Activity?,
            params: PayParams?,
            function: (code: Int, message: String?) -> Unit
        ) {
            activity ?: return

            // One bean is built from the purchase response. Missing fields become "0" for the
            // amount and "" for the rest.
            val orderInfoModels: MutableList<OrderInfoBean> = ArrayList()
            if (resp.data?.payPrice == null) resp.data?.payPrice = params?.price
            val payPrice = resp.data?.payPrice ?: "0"
            val business_type = resp.data?.businessType ?: ""
            val tradeOrderId = resp.data?.tradeOrderId ?: ""
            val guid = resp.data?.payNo ?: ""
            val businessScene = resp.data?.businessScene ?: ""
            val orderInfoModel = OrderInfoBean().apply {
                amount = payPrice
                businessType = business_type
                orderId = tradeOrderId
                this.guid = guid
                type = "1"
                chargeType = businessScene
            }
            orderInfoModels.add(orderInfoModel)

            // The amount here equals the bean's amount, since payPrice was filled at the fallback
            // step above, or both default to "0".
            val model = PayWithSignModelV2().apply {
                businessType = resp.data?.businessType ?: ""
                signChannel = "alipay"
                creditModel = "normal"
                amount = resp.data?.payPrice ?: "0"
                orders = orderInfoModels
                // Used when the caller gave no actionOrigin.
                actionOrigin = params?.actionOrigin ?: "miaowa_app_feedcard_detail"
                periodRuleParams = ""
            }

            // On success the broadcast is sent before the callback runs; normalPay runs them in
            // the opposite order.
            HelloAllPay.payWithSign(activity, model, object : AggregateResultListener {
                override fun onSuccess() {
                    if (activity != null) {
                        LocalBroadcastManager.getInstance(activity)
                            .sendBroadcast(Intent("com.hello.pet.update.userinfo.all"))
                    }
                    function(0, "支付成功")
                }

                override fun onFail(code: Int, result: String?) {
                    function(code, result)
                }
            })
        }

        private fun normalPay(
            activity: Activity?,
            monthOrder: PetCardPurchaseResponse?,
            function: (code: Int, message: String?) -> Unit
        ) {
            // Returns without invoking the callback; payWithSign only reaches this with non-null
            // data.
            if (monthOrder == null) return

            activity?.let { ativity ->
                val payObject = AllPayCoreModel().apply {
                    // toString on a null field gives the text "null". The amount and chargeType
                    // below default to "0" and "" instead.
                    businessType = monthOrder.businessType.toString()
                    businessScene = monthOrder.businessScene.toString()
                }

                val orderInfoModels: MutableList<OrderInfoBean> = ArrayList()
                val oderInforMOdel = OrderInfoBean().apply {
                    businessType = monthOrder.businessType.toString()
                    orderId = monthOrder.tradeOrderId.toString()
                    guid = monthOrder.payNo.toString()
                    type = "1"
                    amount = (monthOrder.payPrice ?: "0")
                    chargeType = (monthOrder.businessScene ?: "")
                }
                orderInfoModels.add(oderInforMOdel)
                payObject.orderInfoBean = orderInfoModels
                // payMoney matches the single order's amount.
                payObject.payMoney = monthOrder.payPrice ?: "0"

                HelloAllPay.pay(ativity, payObject, object : AggregateResultListener {
                    override fun onSuccess() {
                        Logger.debugWithTag("连续包月", "funding--> success")
                        function(0, "支付成功")
                        activity?.let {
                            LocalBroadcastManager.getInstance(it)
                                .sendBroadcast(Intent("com.hello.pet.update.userinfo.all"))
                        }
                    }

                    override fun onFail(code: Int, result: String?) {
                        Logger.debugWithTag("连续包月", "funding--> code=$code result=$result")
                        function(code, result)
                    }
                })
            }

        }

    }

    /**
     * Caller-supplied purchase input. type is "1" for sign payment or "2" for normal payment, and
     * sourceType is parsed as an integer.
     */
    class PayParams {
        var price: String? = null
        var payKey: String? = null
        var type: String? = null
        var actionOrigin: String? = null
        var activityParam: Any? = null
        var sourceType: String? = null
    }
}
