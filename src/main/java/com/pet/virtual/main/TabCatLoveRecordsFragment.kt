/*
 * Shows one user's love records as a paged list and a join-date label, with the data loaded
 * through TabCatLoveRecordsViewModel. initData starts the first load only if setUserId ran before
 * the view was built; otherwise onLocalFragmentShow or reloadData starts it later. The view model
 * posts (code, page) pairs on listDataLiveData: full loads create or refill the adapter, while
 * paged loads append rows and close the footer. enableLoadMoreLiveData decides whether the footer
 * stays active. Pull-to-refresh is off, so more data only arrives by scrolling to the bottom.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.adapter.LoveRecordsCommonViewHolder
import com.pet.virtual.main.adapter.LoveRecordsParentAdapter
import com.pet.virtual.main.model.entity.Records
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.utils.DateUtil
import com.pet.virtual.main.vm.TabCatLoveRecordsViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TabCatLoveRecordsFragment : BaseFragment(), LoveRecordsCommonViewHolder.HolderClick {

    private var mData: Map<String, Any>? = null
    private var mUserId: String? = null
    private var mUserInfo: PetUserInfo? = null
    private var viewModel: TabCatLoveRecordsViewModel? = null


    companion object {
        fun newInstance(map: Map<String, Any>): TabCatLoveRecordsFragment {
            val arguments = Bundle()
            val fragment = TabCatLoveRecordsFragment()
            fragment.arguments = arguments
            fragment.mData = map
            return fragment
        }
    }

    /**
     * Refreshes only when the fragment is still attached and a user id is known; otherwise it does
     * nothing.
     */
    fun onLocalFragmentShow() {
        if (isDetached) {
            return
        }
        mUserId?.let {
            viewModel?.refreshData(it)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_tab_love_records
    }

    /**
     * The view model must exist before initObserver subscribes to it and before the load-more
     * listener can call it, so initData runs first.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initData()
        initView()
        initObserver()
    }

    fun initData() {
        viewModel = ViewModelProvider(this).get(TabCatLoveRecordsViewModel::class.java)
        if (mUserId != null && viewModel != null) {
            viewModel!!.refreshData(mUserId!!)
        }
    }


    private fun initView() {
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(true)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableRefresh(false)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setRefreshFooter(ClassicsFooter(activity))
        // A null user id is sent to loadMore as an empty string instead of skipping the request.
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setOnLoadMoreListener {
            if (activity != null) {
                viewModel?.loadMore(mUserId ?: "")
            }
        }
    }

    private fun initObserver() {

        viewModel?.listDataLiveData?.observe(this) { biEntity ->
            // 0 and 2 replace the list, 1 appends a loaded page
            when (biEntity.first) {
                0, 2 -> {
                    biEntity.second?.records?.let {
                        // The adapter and layout manager are created on the first full load. If
                        // context is null at that moment, that page is dropped and the adapter
                        // stays null, so the next full load tries again.
                        if (adapter == null) {
                            context?.let { context ->
                                mRootView?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = LinearLayoutManager(context)
                                adapter = LoveRecordsParentAdapter(it)
                                adapter?.mUserId = mUserId
                                adapter?.holderClick = this
                                mRootView?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter
                            }

                        } else {
                            adapter?.setData(it)
                        }
                    }
                }
                1 -> {
                    biEntity.second?.records?.let {
                        adapter?.appendData(it)
                    }
                    // The footer is closed even when the page has no records, so the loading
                    // indicator always stops.
                    mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore(true)
                }
            }
        }

        viewModel?.enableLoadMoreLiveData?.observe(this) {
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(it)
        }
    }

    /**
     * Inserts three empty Records right after the clicked row. For example, position 4 places them
     * at 5, 6 and 7, and only that range is notified, so the rows already shown are not rebound.
     */
    override fun onExpand(position: Int) {
        val extraList = mutableListOf<Records>()
        extraList.add(Records())
        extraList.add(Records())
        extraList.add(Records())

        adapter?.dataList?.addAll(position + 1, extraList)
        adapter?.notifyItemRangeInserted(position + 1, extraList.size)
    }

    var adapter: LoveRecordsParentAdapter? = null

    fun setUserId(userId: String?) {
        mUserId = userId
    }

    fun reloadData() {
        mUserId?.let {
            viewModel?.refreshData(it)
        }
    }


    /**
     * The label update is posted to the main thread through the lifecycle scope, so callers on
     * other threads can use this. A null userInfo is stored but leaves the label unchanged.
     */
    fun setUserInfo(userInfo: PetUserInfo?) {
        mUserInfo = userInfo
        lifecycleScope.launch(Dispatchers.Main) {
            userInfo?.let {
                setJoninDate(it)
            }
        }
    }

    internal fun setJoninDate(userInfo: PetUserInfo) {
        // A missing registerTime is formatted as 0L. The label is the formatted date followed by
        // the join text with the day count in parentheses.
        val joninDate = DateUtil.timeToDateYMDPointFormat(userInfo.registerTime?.toLong() ?: 0L)
        mRootView?.findViewById<TextView>(R.id.tv_join_day)?.text = "${joninDate}${"加入(${userInfo.days}天)"}"
    }
}
