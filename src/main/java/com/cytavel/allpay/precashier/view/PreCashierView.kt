/*
 * Shows the payment-method list in a height-capped RecyclerView, with a back icon and a cancel
 * view that both call onCancelListener. The adapter comes from outside through setListAdapter and
 * is attached to the list only by load, so setListAdapter must be called first;
 * setMorePayChannelView and scrollToPosition also do nothing useful without it. The optional
 * "more" footer removes itself on its first click and passes the adapter to
 * onMorePayChannelViewClickListener.
 */
package com.cytavel.allpay.precashier.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.publicbundle.utils.ScreenUtils

class PreCashierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setListAdapter is called; every method that uses it checks for null first.
     */
    private var mAdapter: HelloPayTypeAdapter? = null

    /**
     * Receives the adapter after the footer has already been removed from it.
     */
    var onMorePayChannelViewClickListener: ((HelloPayTypeAdapter) -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pre_pay_view_hellopay_dialog, this)
        // The back icon and the cancel view share one callback, and with no listener set their
        // taps do nothing.
        findViewById<ImageView>(R.id.pre_pay_back_iv).setOnClickListener {
            onCancelListener?.invoke()
        }
        findViewById<View>(R.id.cancelView).setOnClickListener {
            onCancelListener?.invoke()
        }
        // The layout manager has to be set here, or the list cannot lay out items once the adapter
        // is attached.
        initRvAdapter()
        // Caps the list at 60% of the screen height, e.g. 2000 gives a max height of
        // 1200.
        findViewById<PayMaxHeightRecyclerView?>(R.id.pre_pay_view_rv)?.setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.6).toInt())
    }

    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    fun setMorePayChannelView(hasMoreDiscount: Boolean, text: String?, moreDiscountText: String?) {
        val morePayTypeView = getMoreView(context, hasMoreDiscount, text, moreDiscountText)
        if (morePayTypeView != null) {
            // With no adapter set yet, the footer is never added, and clicking it does nothing.
            mAdapter?.addFooterView(morePayTypeView)
            morePayTypeView.setOnClickListener { view ->
                mAdapter?.takeIf { it.footerLayoutCount > 0 }?.apply {
                    removeFooterView(view)
                    onMorePayChannelViewClickListener?.invoke(this)
                }
            }
        }
    }

    fun load(selectedPosition: Int) {
        if (mAdapter == null) return
        // Only this call attaches the adapter to the list, so nothing is shown before it.
        findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv).adapter = mAdapter
    }

    fun scrollToPosition(selectedPosition: Int) {
        // Accepts 0 through size minus 1; with 5 items, 0 to 4 scroll while 5 or -1 are ignored,
        // and with no adapter the upper bound is -1, so nothing scrolls.
        if (selectedPosition >= 0 && selectedPosition <= (mAdapter?.data?.size ?: 0) - 1) {
            findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv)
                ?.scrollToPosition(selectedPosition)
        }
    }

    private fun initRvAdapter() {
        val rv = findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv)
        rv.layoutManager = LinearLayoutManager(context)
        (rv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    // 配置 “更多支付方式” 的样式
    private fun getMoreView(mContext: Context, hasMoreDiscount: Boolean, text: String?, moreDiscountText: String?): View? {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.pay_view_hello_pay_more_item_view, null)
            ?: return null
        val tvType = inflate.findViewById<TextView>(R.id.pay_type_more_tv)
        // Null or empty text falls back to the default label string.
        tvType.text = if (text.isNullOrEmpty()) mContext.getString(R.string.pay_type_defalut_more) else text
        val imageView = inflate.findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
        // The red dot shows only when hasMoreDiscount is true.
        imageView.visibility = if (hasMoreDiscount) View.VISIBLE else View.GONE
        val moreDiscount = inflate.findViewById<TextView>(R.id.moreDiscountTv)
        // The text is cleared as well as hidden, so a blank discount never leaves old text behind.
        if (moreDiscountText.isNullOrEmpty()) {
            moreDiscount.text = ""
            moreDiscount.visibility = View.GONE
        } else {
            moreDiscount.text = moreDiscountText
            moreDiscount.visibility = View.VISIBLE
        }
        return inflate
    }

}
