/*
 * Hosts the order list screen: a tab bar of order types, a back button, help and invoice links and
 * an arrears banner. Work is delegated to OrderPagesPresenterImpl, and the activity implements the
 * presenter's View interface, so setTabs and the visibility setters are where results arrive. A
 * caller may put a business type in the intent so that the matching tab is picked once the tabs
 * are set.
 */
package com.cytavel.userbundle.business.orderlist

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.presenter.OrderPagesPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderPagesPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.setTabList
import kotlinx.android.synthetic.main.user_activity_order_list.*

class OrderListActivity : BaseActivity(), OrderPagesPresenter.View {

    private lateinit var presenter: OrderPagesPresenter

    companion object{

        const val BIZ_TYPE_KEY = "bizType"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OrderListActivity::class.java))
        }

        /**
         * Stores bizType under BIZ_TYPE_KEY; setTabs reads it back with -1 as the default, so
         * plain start leaves the tab choice to the tab bar.
         */
        @JvmStatic
        fun startWithBizType(context: Context, bizType: Int){
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra(BIZ_TYPE_KEY, bizType)
            context.startActivity(intent)
        }
    }

    override fun init() {
        super.init()
        presenter = OrderPagesPresenterImpl(this, this)
        setPresenter(presenter as BasePresenter)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }
            // Records a click event named by the tab text, or by an empty string when the tab or
            // its text is null, before handing the tab on.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                UbtUtil.addPlatformClickBtn("APP_我的订单", tab?.text?.toString() ?: "", null)
                onTabChanged(tab)
            }
        })
        ivBack.setOnClickListener { finish() }
        tvHelp.setOnClickListener { presenter.openHelp() }
        tvInvoice.setOnClickListener { presenter.openInvoice() }
    }

    //订单类型切换
    private fun onTabChanged(tab: TabLayout.Tab?) {

    }

    fun onEmpty(){

    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display and again on each return to the screen, so orders are
        // requested every time the activity resumes.
        presenter.loadOrders()
    }

    override fun getContentView() = R.layout.user_activity_order_list

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun setTabs(tabs: List<OrderTabInfo>) {
        tabLayout.setTabList(tabs)
        selectTabByType(intent.getIntExtra(BIZ_TYPE_KEY, -1), tabs)
    }

    private fun selectTabByType(type: Int, tabs: List<OrderTabInfo>) {
        // A negative type means none was asked for. Otherwise every tab whose type matches is
        // selected in turn, so with duplicate types the last match stays selected.
        if(type < 0) return
        tabs.forEachIndexed{index, it ->
            if(it.getType() == type){
                if(tabLayout.getTabAt(index) != null){
                    Logger.debug("selectTabByType type = $type index =$index")
                    tabLayout.getTabAt(index)?.select()
                }
            }
        }
    }

    override fun setInvoiceVisible(visible: Boolean) {
        tvInvoice.setVisible(visible)
    }

    override fun setHelpVisible(visible: Boolean) {
        tvHelp.setVisible(visible)
    }

    override fun setBalanceNotice(visible: Boolean, amount: Double) {
        userBalanceNoticeView.setVisible(visible)
        if(visible){
            // Example: an amount of -12.5 gives 欠费12.5元; Math.abs drops the sign and Double
            // formatting keeps a decimal, so 30 shows as 30.0.
            val highlightStr = "欠费" + Math.abs(amount) + "元"
            val content = getString(R.string.user_balance_detail_notice, highlightStr)
            val ss = SpannableString(content)
            // The span covers the first place the highlight text appears in the formatted string,
            // so only the amount phrase gets the color.
            val indexOfBalance: Int = content.indexOf(highlightStr)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ff5600)),
                    indexOfBalance,
                    indexOfBalance + highlightStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            balanceDetailTv.text = ss

            userBalanceNoticeView.setOnClickListener {
                openBalanceDetail()
            }
        }
    }

    private fun openBalanceDetail() {
        HelloRouter.openPath(this, "/balance/detail")
    }
}
