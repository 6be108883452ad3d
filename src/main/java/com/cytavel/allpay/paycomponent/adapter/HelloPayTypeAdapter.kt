/*
 * Each bind rebuilds the row's option chips from the bean's state: sub-channels or instalment
 * plans. A chip click only flips check flags on the beans and calls the select or check listener
 * with the row position. The adapter never redraws itself after that, so the listener's owner has
 * to refresh the list.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.hello.pet.R

/**
 * The cashier's channel rows: name, discount text, the check mark; a balance row too small for the
 * sum is greyed out. An open row with sub-channels lists them (choosing one: select listener), a
 * checked row with instalment plans lists those (choosing one: check listener). Footer views (the
 * "more channels" row) follow the rows.
 */
class HelloPayTypeAdapter(
    private val payMoney: String?,
    data: MutableList<PayTypeBean>,
    private val type: Int,
    private val composeChannel: PayTypeBean?
) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.pay_item_pay_type, data) {

    private var onSelectChannel: ((Int) -> Unit)? = null
    private var onCheckChannel: ((Int) -> Unit)? = null

    fun setOnSelectChannelListener(listener: (Int) -> Unit) {
        onSelectChannel = listener
    }

    fun setOnCheckChannelListener(listener: (Int) -> Unit) {
        onCheckChannel = listener
    }

    fun addData(position: Int, item: PayTypeBean) {
        // Position is clamped to the data: 10 on four rows inserts at 4, and -1 inserts at 0.
        val at = position.coerceIn(0, data.size)
        data.add(at, item)
        notifyItemInserted(at)
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        // Index found by equality, so with equal beans the first one's position is used.
        val position = data.indexOf(item)
        val usable = !item.isBalanceChannel() || item.isBalanceEnough(payMoney)
        // A balance row with a balance shows it after the name, e.g. the name followed by
        // （¥12.50）.
        val name = if (item.isBalanceChannel() && !item.accountBalance.isNullOrEmpty()) {
            "${item.channelName ?: ""}（¥${item.accountBalance}）"
        } else item.channelName ?: ""
        helper.setText(R.id.pay_type_name, name)
        helper.setTextColor(R.id.pay_type_name, if (usable) 0xff333333.toInt() else 0xffbbbbbb.toInt())
        helper.setText(R.id.pay_type_discount, item.activityDisplayText ?: "")
        helper.setGone(R.id.pay_type_discount, !item.activityDisplayText.isNullOrEmpty())
        // A row also shows the mark when one of its sub-channels is checked.
        val checked = item.isCheck || item.subChannelList?.any { it.isCheck } == true
        helper.setImageResource(R.id.pay_type_check, if (checked) R.drawable.pay_type_checked else R.drawable.pay_type_unchecked)

        val options = helper.getView<LinearLayout>(R.id.pay_type_options)
        // Row views are recycled, so old option chips are cleared before new ones are added.
        options.removeAllViews()
        val subs = item.subChannelList
        // Sub-channels are listed when the row is open or one of them is checked; only otherwise
        // can a checked row list its instalment plans.
        if (!subs.isNullOrEmpty() && (item.isSubChannelShow || subs.any { it.isCheck })) {
            subs.forEach { sub ->
                options.addView(option(options, sub.channelName, sub.isCheck) {
                    // Single choice: all siblings are unchecked before the chosen one.
                    subs.forEach { it.isCheck = false }
                    sub.isCheck = true
                    onSelectChannel?.invoke(position)
                })
            }
        } else if (item.isCheck) {
            item.fqInfos?.forEach { fq ->
                options.addView(option(options, fq.fqNum?.let { "${it}期" }, fq.isSelected) {
                    item.fqInfos?.forEach { it.isSelected = false }
                    fq.isSelected = true
                    onCheckChannel?.invoke(position)
                })
            }
        }
        options.visibility = if (options.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun option(parent: ViewGroup, text: String?, selected: Boolean, onClick: () -> Unit): View =
        TextView(parent.context).apply {
            this.text = text ?: ""
            // Padding is in raw pixels, not dp.
            setPadding(24, 12, 24, 12)
            setTextColor(if (selected) 0xffff6600.toInt() else 0xff666666.toInt())
            setOnClickListener { onClick() }
        }
}
