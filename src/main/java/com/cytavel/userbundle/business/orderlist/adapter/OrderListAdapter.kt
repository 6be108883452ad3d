package com.cytavel.userbundle.business.orderlist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.orderlist.model.Order
import com.hello.pet.R

/** Order rows: line of business, status, title, time and amount. */
class OrderListAdapter(layoutResId: Int, data: List<Order>) :
    BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data.toMutableList()) {

    /** The first page again: the rows are replaced without a new empty state. */
    fun updateData(orders: List<Order>) {
        setNewData(orders.toMutableList())
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.setText(R.id.tv_order_business, item.businessText ?: "")
            .setText(R.id.tv_order_status, item.statusText ?: "")
            .setText(R.id.tv_order_title, item.title ?: "")
            .setText(R.id.tv_order_time, item.createTime ?: "")
            .setText(R.id.tv_order_amount, item.amountText ?: "")
    }
}
