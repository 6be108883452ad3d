/*
 * Builds the cashier sheet from its layout and keeps the state that the buttons and tracking read.
 * setListAdapter must come first: without an adapter, the more row is never added and the pay and
 * sign buttons do nothing. As the checked channel changes, the caller updates the sheet through
 * setComposePayView and setSignLayer. Combining is kept on the compose channel's composePaySwitch,
 * which both the checkbox and load write. Signing is kept in switchStatus, which only the sign
 * switch writes.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.publicbundle.utils.ScreenUtils
import com.hello.pet.R

/**
 * The standard cashier's sheet: title and sum (with the price before discount struck through), the
 * channel list, the combined-payment switch, the sign-to-withhold option, and the pay button with
 * its discount text. The buttons hand back the checked channel.
 */
class StandardCashierView(context: Context, private val payProjectGuid: String? = null) : LinearLayout(context) {

    /** "NEW": the request's recommendAgreement decides signing; "OLD": the sign switch does. */
    var signStyle: String = "OLD"
        /**
         * Set only in setSignLayer.
         */
        private set

    /** The sign switch: "ON" or "OFF". */
    var switchStatus: String = "OFF"
        /**
         * Kept by the sign switch's listener, which also fires when setSignLayer changes
         * isChecked.
         */
        private set

    private var adapter: HelloPayTypeAdapter? = null
    /**
     * Set by load; the compose checkbox ignores changes while this is null.
     */
    private var composeChannel: PayTypeBean? = null
    private var onComposeSwitch: ((HelloPayTypeAdapter, Boolean) -> Unit)? = null
    private var onMoreClick: ((HelloPayTypeAdapter, View) -> Unit)? = null
    private val list: PayMaxHeightRecyclerView
    private val composeCheck: CheckBox
    private val signSwitch: CheckBox

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.pay_view_standard_cashier, this)
        list = findViewById(R.id.cashier_rv)
        list.layoutManager = LinearLayoutManager(context)
        // Caps the list at half the screen height; for example, 1000 px on a 2000 px screen.
        list.setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.5).toInt())
        composeCheck = findViewById(R.id.cashier_compose_check)
        composeCheck.setOnCheckedChangeListener { _, checked ->
            val channel = composeChannel ?: return@setOnCheckedChangeListener
            // Skips a change that only mirrors the stored state, such as load setting isChecked
            // after composePaySwitch, so onComposeSwitch fires only for a real switch.
            if (channel.composePaySwitch == checked) return@setOnCheckedChangeListener
            channel.composePaySwitch = checked
            // Without an adapter, the new state is still stored but no listener is told.
            adapter?.let { onComposeSwitch?.invoke(it, checked) }
        }
        signSwitch = findViewById(R.id.cashier_sign_switch)
        signSwitch.setOnCheckedChangeListener { _, checked -> switchStatus = if (checked) "ON" else "OFF" }
        // Strikes through the old price that setPriceLine fills in.
        findViewById<TextView>(R.id.cashier_price_line).paintFlags =
            findViewById<TextView>(R.id.cashier_price_line).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * The buttons do nothing while this is null; for example, before setListAdapter.
     */
    private fun checkedItem(): PayTypeBean? = adapter?.let { PayChannelDataTransfer.getCheckedPayType(it.data, emptyList()) }

    fun setTitle(title: String?, subTitle: String?) {
        // An empty title falls back to the default cashier title.
        findViewById<TextView>(R.id.cashier_title).text = if (title.isNullOrEmpty()) context.getString(R.string.pay_cashier_title) else title
        findViewById<TextView>(R.id.cashier_sub_title).show(subTitle)
    }

    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        this.adapter = adapter
        list.adapter = adapter
    }

    fun setOnPayBtnClickListener(listener: (PayTypeBean) -> Unit) {
        // The checked channel is read at click time, so the listener gets the current choice.
        findViewById<View>(R.id.cashier_pay_btn).setOnClickListener { checkedItem()?.let(listener) }
    }

    fun setOnSignBtnClickListener(listener: (PayTypeBean) -> Unit) {
        findViewById<View>(R.id.cashier_sign_btn).setOnClickListener { checkedItem()?.let(listener) }
    }

    fun setOnCancelListener(listener: () -> Unit) {
        findViewById<View>(R.id.cashier_close).setOnClickListener { listener() }
    }

    fun setComposePaySwitchListener(listener: (HelloPayTypeAdapter, Boolean) -> Unit) {
        onComposeSwitch = listener
    }

    /** Adds the "more channels" row below the list (its tip, a red point for a discount, a tag). */
    fun setMorePayChannelView(hasActivityPop: Boolean, tip: String?, tag: String?) {
        val more = LayoutInflater.from(context).inflate(R.layout.pay_view_hello_pay_more_item_view, null)
        more.findViewById<TextView>(R.id.pay_type_more_tv).text =
            if (tip.isNullOrEmpty()) context.getString(R.string.pay_type_defalut_more) else tip
        more.findViewById<View>(R.id.pay_type_more_red_point_iv).visibility = if (hasActivityPop) View.VISIBLE else View.GONE
        more.findViewById<TextView>(R.id.moreDiscountTv).show(tag)
        more.setOnClickListener { view ->
            val adapter = adapter ?: return@setOnClickListener
            // The row removes itself before the listener runs, so one tap both hides the row and
            // reports it.
            adapter.removeFooterView(view)
            onMoreClick?.invoke(adapter, view)
        }
        // Nothing is added while no adapter is set.
        adapter?.addFooterView(more)
    }

    fun setOnMorePayChannelViewClickListener(listener: (HelloPayTypeAdapter, View) -> Unit) {
        onMoreClick = listener
    }

    /** Shows the combined-payment switch for the compose channel, on as the server set it. */
    fun load(composeChannel: PayTypeBean?, composeSwitch: Boolean) {
        this.composeChannel = composeChannel
        // composePaySwitch is set before isChecked, so the checkbox listener sees no change and
        // onComposeSwitch is not called.
        composeChannel?.composePaySwitch = composeSwitch
        composeCheck.isChecked = composeSwitch
    }

    /** The switch shows while another channel than the compose one is checked. */
    fun setComposePayView(updateCheckBox: Boolean, checked: PayTypeBean?, composeChannel: PayTypeBean?) {
        val layout = findViewById<View>(R.id.cashier_compose_layout)
        // Hidden when either channel is missing or the compose channel itself is checked.
        if (composeChannel == null || checked == null || checked.channelCode == composeChannel.channelCode) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        findViewById<TextView>(R.id.cashier_compose_text).text =
            context.getString(R.string.pay_cashier_compose, composeChannel.channelName ?: "", composeChannel.accountBalance ?: "0")
        // With updateCheckBox false, the checkbox keeps its shown state even if composePaySwitch
        // differs.
        if (updateCheckBox) composeCheck.isChecked = composeChannel.composePaySwitch
    }

    /**
     * The sign option shows for a channel that can sign while nothing is signed yet; so does the
     * sign button (WeChat pay score, else Alipay: see the cashier's handleSignChannel).
     */
    fun setSignLayer(signState: Boolean, defaultOpenAgreement: Boolean, recommendAgreement: Int, checked: PayTypeBean?) {
        // recommendAgreement 1 or 2 gives "NEW"; any other value gives "OLD".
        signStyle = if (recommendAgreement == 1 || recommendAgreement == 2) "NEW" else "OLD"
        // The option needs a channel that supports agreement and nothing signed yet; a null
        // checked channel hides it.
        val canSign = !signState && checked?.supportAgreement == true
        findViewById<View>(R.id.cashier_sign_layout).visibility = if (canSign) View.VISIBLE else View.GONE
        // For example, recommendAgreement 0 with defaultOpenAgreement true turns the switch on,
        // and its listener then sets switchStatus to "ON".
        signSwitch.isChecked = when (recommendAgreement) {
            1 -> true
            2 -> false
            else -> defaultOpenAgreement
        }
        // Unlike the option, the button also shows for a channel with supportWxpayScore set.
        findViewById<View>(R.id.cashier_sign_btn).visibility =
            if (!signState && (checked?.supportWxpayScore == true || checked?.supportAgreement == true)) View.VISIBLE else View.GONE
    }

    /**
     * Leaves switchStatus and signStyle as they are.
     */
    fun hideSignLayout() {
        findViewById<View>(R.id.cashier_sign_layout).visibility = View.GONE
        findViewById<View>(R.id.cashier_sign_btn).visibility = View.GONE
    }

    fun setSubmitBtnEnable(enabled: Boolean) {
        findViewById<View>(R.id.cashier_pay_btn).isEnabled = enabled
    }

    fun setTitleDiscountText(text: String?) = findViewById<TextView>(R.id.cashier_title_discount).show(text)

    fun setPayBtnDiscountText(text: String?) = findViewById<TextView>(R.id.cashier_pay_btn_discount).show(text)

    fun setPayPrice(price: String?) {
        // A null price shows as "¥" alone.
        findViewById<TextView>(R.id.cashier_price).text = "¥" + (price ?: "")
    }

    /**
     * Only a null price hides the line; "20" shows as "¥20", and "" shows as "¥".
     */
    fun setPriceLine(price: String?) = findViewById<TextView>(R.id.cashier_price_line).show(price?.let { "¥$it" })

    /**
     * A null or empty value hides the view; the text is still set, with null shown as "".
     */
    private fun TextView.show(value: String?) {
        text = value ?: ""
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
