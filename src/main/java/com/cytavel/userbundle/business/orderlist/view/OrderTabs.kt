package com.cytavel.userbundle.business.orderlist.view

import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.google.android.material.tabs.TabLayout

/** One tab per line of business, titled as the server names it. */
fun TabLayout.setTabList(tabs: List<OrderTabInfo>) {
    removeAllTabs()
    tabs.forEach { addTab(newTab().setText(it.title).setTag(it.type)) }
}
