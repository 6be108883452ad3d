package com.cytavel.allpay.paycomponent

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/** The process's one cashier state: whether a cashier is loading or up, and the orders it pays. */
class PayHolderCenter private constructor() {
    @Volatile
    var isCashierShow: Boolean = false

    val ordersInfo = mutableListOf<OrderInfoBean>()

    fun isShowCashier(): Boolean = isCashierShow

    fun clearOrdersInfo() {
        ordersInfo.clear()
    }

    companion object {
        private val INSTANCE = PayHolderCenter()

        @JvmStatic
        fun getInstance(): PayHolderCenter = INSTANCE
    }
}
