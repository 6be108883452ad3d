/*
 * Sends analytics events for the payment-method selection dialog through the shared HiUBT
 * instance, all under the platform category and one page name so entry, exit and switch clicks
 * group together.
 */
package com.cytavel.allpay.precashier.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object PreCashierTracker {

    private const val CATEGORY_PAY = "platform"

    fun preCashierDialogPage(pageIn: Boolean) {
        // True yields a page-view event and false the matching page-out event.
        val event: BaseUbtEvent = if (pageIn) {
            PageViewEvent(CATEGORY_PAY, "platform_Selectpaymentmethod")
        } else {
            PageViewOutEvent(CATEGORY_PAY, "platform_Selectpaymentmethod")
        }
        HiUBT.getInstance().track(event)
    }

    fun preCashierDialogItemClick() {
        val event = ClickButtonEvent(CATEGORY_PAY, "platform_Selectpaymentmethod", "platform_Switchpaymentmethod")
        HiUBT.getInstance().track(event)
    }
}
