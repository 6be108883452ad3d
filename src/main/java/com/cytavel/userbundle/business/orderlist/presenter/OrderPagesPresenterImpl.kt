/*
 * Runs the order page's header. loadOrders reads the current city and area codes and awaits the
 * tab request in the presenter's coroutine. It then pushes the tabs, the help and invoice
 * visibility and the balance notice to the view. The help and invoice addresses are kept in fields
 * so openHelp and openInvoice can open them later.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/** Loads the order page's tabs for the user's city; an owed balance shows the notice that leads to the balance page. */
class OrderPagesPresenterImpl(context: Context, private val view: OrderPagesPresenter.View) :
    AbstractMustLoginPresenter(context, view), OrderPagesPresenter {
    private var helpUrl: String? = null
    private var invoiceUrl: String? = null

    override fun loadOrders() {
        val location = LocationManager.getInstance()
        coroutine.launch {
            val rsp = UserNetClient.create(OrderListService::class.java)
                .getOrderTabs(OrderTabsRequest(location.cityCode ?: "", location.adCode ?: ""))
                .awaitHiResponse(this@OrderPagesPresenterImpl)
            // A failed reply, or a presenter destroyed during the wait, leaves the view and the
            // fields untouched.
            if (!rsp.isSuccess || isDestroy) return@launch
            val data = rsp.data
            helpUrl = data.helpUrl
            invoiceUrl = data.invoiceUrl
            view.setTabs(data.tabList.orEmpty())
            view.setHelpVisible(!helpUrl.isNullOrEmpty())
            view.setInvoiceVisible(!invoiceUrl.isNullOrEmpty())
            // The notice shows only for a negative balance: -3.5 shows it with -3.5, and 0 hides
            // it.
            view.setBalanceNotice(data.balance < 0, data.balance)
        }
    }

    override fun openHelp() {
        // Before a successful load the address is null and nothing opens.
        helpUrl?.let { WebStarter.with(context).setUrl(it).start() }
    }

    override fun openInvoice() {
        invoiceUrl?.let { WebStarter.with(context).setUrl(it).start() }
    }
}
