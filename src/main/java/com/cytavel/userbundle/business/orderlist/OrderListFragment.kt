/*
 * Shows a pull-to-refresh, paged list of orders and acts as the passive view for an order list
 * presenter. Swipe gestures, item taps and button taps are forwarded to the presenter, which calls
 * back into the View methods to fill, append or update the adapter and to switch the empty,
 * no-more-data and error states. The presenter and adapter belong to the fragment instance, so
 * they outlive the view. The presenter is re-attached in onViewCreated and detached in
 * onDestroyView.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.visibleIf
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.hello.pet.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.user_fragment_order_list.*

/**
 * 功能描述：订单列表
 */
class OrderListFragment : BaseFragment(), OrderListPresenter.View {

    // Created on first access, which happens in onViewCreated, so requireContext only runs while
    // the fragment is attached.
    private val presenter: OrderListPresenterImpl by lazy { OrderListPresenterImpl(requireContext(), this) }
    // Starts with an empty list; the same instance is reused when the view is rebuilt.
    private val adapter by lazy { OrderListAdapter(R.layout.user_item_view_order, emptyList()) }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list
    }

    // Left empty; all view setup is done in onViewCreated instead.
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A view made again from the back stack is attached to the presenter this fragment keeps.
        presenter.view = this
        setPresenter(presenter)

        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        // Pull-down maps to refresh and pull-up maps to loadMore; the presenter ends each gesture
        // through stopRefresh or stopLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })

        //设置适配器
        recyclerView.adapter = adapter

        //添加布局管理,默认为单列
        recyclerView.layoutManager = LinearLayoutManager(context)

        //设置间距
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // A bottom of 0 with a 10 dp top means neighbouring rows are 10 dp apart, not 20,
                // and the list keeps a 10 dp margin on its left and right.
                outRect.set(10.toPx(), 10.toPx(), 10.toPx(), 0)
            }
        })

        //条目点击
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            // A null item shows an error message instead of forwarding the tap.
            if (data != null) {
                presenter.onOrderClick(data as Order, position)
            } else {
                showMessage("数据异常")
            }
        }

        //去旅游
        tvGoTravel.setOnClickListener {
            presenter.openHomePage()
        }

        //重试
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.refresh()
        }

    }

    override fun initOrderList(orderList: List<Order>) {
        adapter.setNewData(orderList)
    }

    override fun insertOrderList(orderList: List<Order>) {
        try {
            adapter.addData(orderList)
        } catch (e: Exception) {
        }
    }

    override fun updateOrderList(orderList: List<Order>) {
        try {
            adapter.updateData(orderList)
        } catch (e: Exception) {
        }
    }

    override fun showEmptyView() {
        llEmptyView.visible()
        refreshLayout.setEnableLoadMore(false)
    }

    // True adds a footer and turns off load-more; false removes every footer and turns load-more
    // back on.
    override fun showNoMoreDataView(isShow: Boolean) {
        refreshLayout.setNoMoreData(isShow)
        if (isShow) {
            adapter.addFooterView(NoDataFooterView(requireContext()))
        } else {
            adapter.removeAllFooterView()
        }

        //如果显示了无更多数据页面则禁止加载更多功能
        refreshLayout.setEnableLoadMore(!isShow)
    }

    override fun hideEmptyView() {
        llEmptyView.gone()
        refreshLayout.setEnableLoadMore(true)
    }

    override fun stopLoadMore(isSuccess: Boolean) {
        refreshLayout.finishLoadMore(isSuccess)
    }

    override fun stopRefresh(isSuccess: Boolean) {
        refreshLayout.finishRefresh(isSuccess)
    }

    override fun showErrorView(isShow: Boolean) {
        // Acts only while the list has no rows; once orders are shown, a failure leaves them
        // visible and swiping still enabled.
        if (adapter.data == null || adapter.data.isEmpty()) {
            errorLayout.visibleIf(isShow)
            refreshLayout.setEnableRefresh(!isShow)
            refreshLayout.setEnableLoadMore(!isShow)
        }
    }

    override fun onDestroyView() {
        // This is the counterpart of the re-attachment in onViewCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    // Skips the first resume after creation. For example, leaving for another screen and coming
    // back runs onPause, then onResume, which reloads the first page once and clears the flag.
    private var onPause: Boolean = false

    override fun onPause() {
        super.onPause()
        onPause = true
    }

    override fun onResume() {
        super.onResume()
        if (onPause) {
            presenter.updateFirstPage()
            onPause = false
        }
    }

    // Converts a dp count to pixels for the item spacing above.
    fun Int.toPx(): Int {
        return DeviceUtil.dp2px(context, this.toFloat())
    }

}
