/*
 * Shows a paged list of fans for the user whose id is read from the hosting activity's intent
 * query parameter "userId". The first page goes into the shared itemBeans list. An empty page
 * instead becomes a type 2 placeholder item, followed by a type 1 item that wraps up to five
 * recommended follow items. finishLoadData then builds a new adapter over that list.
 * Pull-to-refresh clears the list and repeats the first load, while load-more appends further
 * pages straight to the adapter. Page show and page-out tracking events differ depending on
 * whether the viewed user is the main user.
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
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.adapter.FollowListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class TabFansFragment: BaseFragment()  {

    var recyclerView: RecyclerView? = null
    private var itemBeans = ArrayList<PetFocusFansItem>()
    var adapter: FollowListAdapter? = null
    /**
     * Looked up when the fragment is constructed; the non-null cast throws if the lookup returns
     * null or another type.
     */
    var userRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    var userid: String = ""
    var refreshView: SmartRefreshLayout? = null

    // 分页请求
    var curPage: Int = 1
    var pageSize: Int = 10
    /**
     * Starting above curPage lets the first load-more go ahead before any server paging info has
     * been applied.
     */
    var totalPage: Int = 2

    private val isHostMode: Boolean
        get() {
            // Until onViewCreated reads the intent, userid is empty, so this compares the main
            // user id against "".
            return userRelativeDataService.getMainUserID() == userid
        }

    override fun getContentViewId(): Int {
        return R.layout.tab_fans_fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Chooses the page-out event that matches the page event tracked in onViewCreated.
        if (isHostMode) {
            PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mine_fanspage_show"), null)
        }else{
            PetUbt.trackPageOutHash(PetPageOutEvent("app_miaowa_mine_other_fanspage_show"), null)
        }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tab_fans_recyclerview)
        refreshView = view.findViewById(R.id.refreshView)
        refreshView?.setEnableLoadMore(true) //是否启用加载功能
        refreshView?.setRefreshHeader(ClassicsHeader(activity)) //设置下拉刷新样式
        refreshView?.setRefreshFooter(ClassicsFooter(activity)) //设置上拉加载更多样式

        refreshView?.setOnRefreshListener { refreshLayout ->
            itemBeans.clear()
            curPage = 1
            totalPage = 2
            initData()
        }
        refreshView?.setOnLoadMoreListener { refreshLayout ->
            if (curPage >= totalPage) {
                refreshView?.finishLoadMore()
                return@setOnLoadMoreListener
            }
            curPage += 1
            userRelativeDataService.requestUserFansList(userid, curPage, pageSize) { type: PetServiceResult, detail: UserFollowFansDetail? ->
                detail?.let {
                    it.records?.let {
                        adapter?.appendData(it)
                    }
                    it.page?.let {
                        curPage = it.curPage
                        pageSize = it.pageSize
                        totalPage = it.pages
                    }
                }
                if (type != PetServiceResult.SUCCESS || detail == null) {
                    curPage -= 1
                }
                refreshView?.finishLoadMore()
            }
        }

        // userid must be set before the tracking below and initData, since both depend on it.
        activity?.intent?.data?.let {
            userid = it.getQueryParameter("userId") ?: ""
        }
        if (isHostMode) {
            PetUbt.trackPage(PetPageEvent("app_miaowa_mine_fanspage_show"))
        } else {
            PetUbt.trackPage(PetPageEvent("app_miaowa_mine_other_fanspage_show"))
        }

        itemBeans.clear()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        // Hidden in finishLoadData, which every callback path of this request eventually reaches.
        showLoading()
        userRelativeDataService.requestUserFansList(userid, curPage, pageSize) { type: PetServiceResult, detail: UserFollowFansDetail? ->
            detail?.let {
                // An empty first page shows a placeholder and defers finishing to the
                // recommendation callback.
                if (it.records.isEmpty()) {
                    val noNet = PetFocusFansItem()
                    noNet.itemType = 2
                    itemBeans.add(noNet)
                    requestRecommendList()
                } else {
                    it.records.forEach { item ->
                        itemBeans.add(item)
                    }
                    finishLoadData()
                }
                // Server paging replaces the local values, so later load-more checks use the
                // reported page count.
                it.page?.let {
                    curPage = it.curPage
                    pageSize = it.pageSize
                    totalPage = it.pages
                }
            }
            // Without this, a null detail would leave the loading view and the refresh header
            // running.
            if (detail == null) {
                finishLoadData()
            }
        }
    }

    private fun requestRecommendList() {
        // Always asks for page 1 with five items, independent of the fans paging.
        userRelativeDataService.requestRecommendFollowList(userid, 1, 5) { type: PetServiceResult, detail: UserFollowFansDetail? ->
            detail?.let {
                if (!it.records.isEmpty()) {
                    val recommend = PetFocusFansItem()
                    recommend.itemType = 1
                    recommend.recommendList = ArrayList<PetFocusFansItem>()
                    recommend.recommendList?.addAll(it.records)
                    itemBeans.add(recommend)
                }
            }
            // Runs whether or not the recommendation request returned anything, so loading always
            // ends.
            this.finishLoadData()
        }
    }

    private fun finishLoadData() {
        // A new layout manager and adapter are created on each call, both built over the same
        // itemBeans list.
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        adapter = FollowListAdapter(this, itemBeans, 1, isHostMode)
        recyclerView?.setAdapter(adapter)
        refreshView?.finishRefresh()
        // Any exception thrown while hiding the loading view is swallowed.
        try {
            hideLoading()
        } catch (e: Exception) {
        }
    }
}
