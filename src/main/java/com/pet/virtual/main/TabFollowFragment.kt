/*
 * Shows one user's follow list, fetched in pages from the user-relation data service, with
 * pull-to-refresh and load-more. onViewCreated reads the user id from the hosting activity's
 * intent, tracks the page view and starts the first load. That load fills requestFollowList, may
 * append a recommendation row, and then finishLoadData rebuilds the adapter over the list.
 * Load-more skips the list and appends records straight to the current adapter. Both paths share
 * curPage, pageSize and totalPage, which are overwritten from each response's page info.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.adapter.FollowListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class TabFollowFragment : BaseFragment() {

    var userRelativeDataService: IPetUserRelativeDataService =
        PetServiceManager.queryDataService<IPetUserRelativeDataService>("USERRELATION_DATESERVICE")

    var userid: String = ""

    var curPage = 1

    var pageSize = 10

    /**
     * Starting at 2, one above curPage, lets the first load-more go ahead before any page info has
     * arrived.
     */
    var totalPage = 2

    var recyclerView: RecyclerView? = null

    var refreshView: SmartRefreshLayout? = null

    var adapter: FollowListAdapter? = null

    /**
     * Rows handed to the adapter on each full load, including marker rows built locally with
     * itemType 2 or 1.
     */
    private val requestFollowList = ArrayList<PetFocusFansItem>()

    override fun getContentViewId(): Int = R.layout.tab_follow_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * userid stays empty until onViewCreated reads the intent, so this compares against an empty
     * id before then.
     */
    private val isHostMode: Boolean
        get() = userRelativeDataService.getMainUserID() == userid

    override fun onDestroy() {
        super.onDestroy()
        // Picks the same event name that onViewCreated tracked, so the page-out event pairs with
        // the page-in event.
        if (isHostMode) {
            PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mine_followpage_show"), null)
        } else {
            PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mine_other_followpage_show"), null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tab_follow_recyclerview)
        refreshView = view.findViewById(R.id.refreshView)
        refreshView?.setEnableLoadMore(true)
        refreshView?.setRefreshHeader(ClassicsHeader(this.activity))
        refreshView?.setRefreshFooter(ClassicsFooter(this.activity))
        // Resets paging so the reload starts at page 1, and restores totalPage to 2 so load-more
        // works again afterwards.
        refreshView?.setOnRefreshListener(OnRefreshListener {
            requestFollowList.clear()
            curPage = 1
            totalPage = 2
            this@TabFollowFragment.initData()
        })
        refreshView?.setOnLoadMoreListener(OnLoadMoreListener {
            // On the last known page nothing is requested. For example, with curPage 3 and
            // totalPage 3 the footer is just closed.
            if (curPage >= totalPage) {
                refreshView?.finishLoadMore()
                return@OnLoadMoreListener
            }
            // The page number is raised before the request and lowered again below if the request
            // fails.
            curPage++
            userRelativeDataService.requestUserFollowList(userid, curPage, pageSize) { result, it ->
                it?.let { response ->
                    response.records?.let { records ->
                        adapter?.appendData(records)
                    }
                    response.page?.let { page ->
                        curPage = page.curPage
                        pageSize = page.pageSize
                        totalPage = page.pages
                    }
                }
                // On a failed or null response the increment is undone, so the next load-more asks
                // for the same page.
                if (result != PetServiceResult.SUCCESS || it == null) {
                    curPage--
                }
                refreshView?.finishLoadMore()
            }
        })

        // The id must be set before isHostMode and initData run, because both use it.
        activity?.intent?.data?.let {
            userid = it.getQueryParameter("userId") ?: ""
        }
        if (isHostMode) {
            PetUbt.trackPage(PetPageEvent("app_miaowa_mine_followpage_show"))
        } else {
            PetUbt.trackPage(PetPageEvent("app_miaowa_mine_other_followpage_show"))
        }
        requestFollowList.clear()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun requestFollowList() {
        userRelativeDataService.requestUserFollowList(userid, curPage, pageSize) { _, it ->
            if (it == null) {
                finishLoadData()
            }
            it?.let { response ->
                if (response.records.isEmpty()) {
                    val item = PetFocusFansItem()
                    item.itemType = 2
                    requestFollowList.add(item)
                    requestRecommendList()
                } else {
                    requestFollowList.addAll(response.records)
                    // If every followed account is official, recommendations are added after them
                    // as well.
                    if (checkOfficalAccount(response.records)) {
                        requestRecommendList()
                    } else {
                        finishLoadData()
                    }
                }
                response.page?.let { page ->
                    curPage = page.curPage
                    pageSize = page.pageSize
                    totalPage = page.pages
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty list in which every item is official. For example,
     * [official, non-official] gives false, and an empty or null list also gives false.
     */
    private fun checkOfficalAccount(records: ArrayList<PetFocusFansItem>?): Boolean {
        if (records.isNullOrEmpty()) return false
        records.forEach {
            if (!it.official) {
                return false
            }
        }
        return true
    }

    /**
     * Asks for page 1 with up to 5 entries. finishLoadData runs whether or not the response is
     * null or empty.
     */
    private fun requestRecommendList() {
        userRelativeDataService.requestRecommendFollowList(
            userid,
            1,
            5
        ) { _, it ->
            it?.let { response ->
                if (response.records.isNotEmpty()) {
                    // All recommendations go into one itemType 1 row, which is appended after the
                    // follow rows.
                    val item = PetFocusFansItem()
                    item.itemType = 1
                    item.recommendList = ArrayList()
                    item.recommendList?.addAll(response.records)
                    requestFollowList.add(item)
                }
            }
            finishLoadData()
        }
    }

    /**
     * Builds a new layout manager and adapter over the shared list on every full load, replacing
     * whatever load-more had appended.
     */
    private fun finishLoadData() {
        recyclerView?.layoutManager = LinearLayoutManager(this.context)
        adapter = FollowListAdapter(
            this,
            requestFollowList,
            0,
            isHostMode
        )
        recyclerView?.adapter = adapter
        refreshView?.finishRefresh()
        try {
            this@TabFollowFragment.hideLoading()
        } catch (e: Exception) {
            // failures while hiding the loading view are ignored
        }
    }

    /**
     * The loading view shown here is hidden by finishLoadData, which every completion path of the
     * request reaches.
     */
    private fun initData() {
        showLoading()
        requestFollowList()
    }
}
