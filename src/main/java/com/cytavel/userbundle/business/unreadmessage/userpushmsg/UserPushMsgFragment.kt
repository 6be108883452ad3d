/*
 * Shows the user's push messages in a pull-to-refresh list and hands every user action to a
 * presenter, which answers through the View callbacks. initView builds the empty view first, then
 * onActivityCreated registers the presenter and wires the refresh layout and RecyclerView to the
 * lazily created adapter. Pull-down, load-more, the empty view's reload button and new-message
 * notifications all go to the presenter. The presenter replies through refreshView, onFinishLoad,
 * showErrorView or the loading-indicator toggle.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 用户推送消息
 *
 */
class UserPushMsgFragment : BaseFragment(), UserPushMsgPresenter.View {
    private var emptyReloadTv: EmptyView? = null

    /**
     * Created on first use, and requireContext() throws if the fragment is not attached at that
     * point.
     */
    private val presenter: UserPushMsgPresenter by lazy {
        UserPushMsgPresenterImpl(requireContext(), this)
    }

    /**
     * Lazy, so emptyReloadTv must already be set when the adapter is first read (in initRvAdapter
     * or via getAdapter). Otherwise it is built with a null empty view.
     */
    private val mAdapter: UserPushMsgAdapter by lazy {
        UserPushMsgAdapter(requireContext(), null).apply {
            setEmptyView(emptyReloadTv)
            onItemClickListener = adapterItemClickListener
        }
    }

    /**
     * Passes the adapter's current data list together with the tapped position, so the presenter
     * resolves the item itself.
     */
    private val adapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, pos ->
            presenter.onItemClicked(mAdapter.data, pos)
        }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Built before the adapter exists, so the lazy adapter can pick it up as its empty view.
        emptyReloadTv = EmptyView(context)
        // Tapping reload on the empty view first notifies the shared loading observers, then runs
        // the same refresh as a pull-down.
        emptyReloadTv?.tvReloadView?.setOnClickListener {
            MessageHistoryLoadingObserversHolder.notifyLoading(true)
            presenter.refreshMessages()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPresenter(presenter)
        // Runs here because initRvAdapter relies on requireView(), which throws while the fragment
        // has no view.
        initRvAdapter()
    }

    /**
     * 初始化下拉刷新控件与RecyclerView的Adapter
     */
    private fun initRvAdapter() {
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // A trigger rate of 0.5 starts refresh or load-more after dragging half of the header or
        // footer height.
        mRefreshLayout.setHeaderTriggerRate(0.5f)
        mRefreshLayout.setFooterTriggerRate(0.5f)
        mRefreshLayout.setRefreshHeader(ClassicsHeader(mRefreshLayout.context))
        mRefreshLayout.setRefreshFooter(ClassicsFooter(mRefreshLayout.context))
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableOverScrollDrag(true)
        // The layout's spinners keep running until refreshView or onFinishLoad calls finishRefresh
        // or finishLoadMore.
        mRefreshLayout.setOnLoadMoreListener {
            presenter.loadMoreMessages()
        }
        mRefreshLayout.setOnRefreshListener {
            presenter.refreshMessages()
        }
        val mRv = requireView().findViewById<RecyclerView>(R.id.mRv)
        mRv.layoutManager = LinearLayoutManager(requireContext())

        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        mRv.adapter = mAdapter

    }

    fun onRefreshWhenNewMsg(bundle: Bundle) {
        // Skips the refresh when the fragment has no context, because the lazy presenter is
        // created with requireContext().
        if (context != null) {
            presenter.refreshOnNewMsg(bundle)
        }
    }

    override fun refreshView(list: List<ActivityMsgInfo>, isLoadMore: Boolean) {
        // A refresh replaces the items only when some arrived. For example, an empty result keeps
        // 10 shown items (or the empty view) and just stops the header spinner.
        if (!isLoadMore) {
            if (list.isNotEmpty()) mAdapter.setNewData(list)
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        } else {
            // Load-more always appends, even an empty list, and then stops the footer spinner.
            mAdapter.addData(list)
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
        }
    }

    override fun getAdapter(): UserPushMsgAdapter {
        return mAdapter
    }

    override fun showErrorView() {
        // Swaps the whole refresh layout for the error layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).visibility = View.GONE
        requireView().findViewById<View>(R.id.errorLayout).visibility = View.VISIBLE
    }

    override fun setLoadingMessageViewVisiable(visible: Boolean) {
        // Has no effect when the fragment has no view or its layout lacks loadingMessageView.
        if (view?.findViewById<View>(R.id.loadingMessageView) != null) {
            if (visible) {
                requireView().findViewById<View>(R.id.loadingMessageView).visibility = View.VISIBLE
                // Turns the image a full 360 degrees around its own centre every 2000 ms,
                // repeating until the hide branch clears it.
                val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                anim.duration = 2000
                anim.repeatCount = Animation.INFINITE
                anim.interpolator = LinearInterpolator()
                requireView().findViewById<ImageView>(R.id.loading_img).animation = anim
            } else {
                requireView().findViewById<View>(R.id.loadingMessageView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.loading_img).clearAnimation()
            }
        }
    }

    override fun onFinishLoad() {
        // Stops only the footer spinner and leaves the adapter data unchanged.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_push_msg
    }
}
