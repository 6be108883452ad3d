package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo

/** The order page around the list: its tabs, help and invoice entries and the balance notice. */
interface OrderPagesPresenter : BasePresenter {
    fun loadOrders()
    fun openHelp()
    fun openInvoice()

    interface View : ErrorMessageView {
        fun setTabs(tabs: List<OrderTabInfo>)
        fun setInvoiceVisible(visible: Boolean)
        fun setHelpVisible(visible: Boolean)
        fun setBalanceNotice(visible: Boolean, amount: Double)
    }
}
