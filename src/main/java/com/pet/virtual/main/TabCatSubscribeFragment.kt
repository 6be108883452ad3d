/*
 * Shows the subscriptions of userId as a paged list, using the service looked up as
 * USERRELATION_DATESERVICE. initData, run from onViewCreated and reloadData, resets paging to page
 * 1 and builds a new adapter from the first page. The load-more listener then fetches the
 * following pages and appends them. Both paths share curPage, pageSize and totalPage, which are
 * overwritten whenever a response carries page info. An empty first page is shown as a single
 * placeholder item.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.layoutmanager.PetSafeLinearLayoutManager
import com.pet.virtual.main.model.entity.PetSubscribeItem
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.widget.adapter.CatSubscribeListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class TabCatSubscribeFragment : BaseFragment() {
    var recyclerView: RecyclerView? = null
    var refreshView: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null

    var userRelativeDataService: IPetUserRelativeDataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE")

    /**
     * Must be set before onViewCreated, because the first request is sent from there with this
     * value.
     */
    var userId: String = ""
    var curPage: Int = 1
    var pageSize: Int = 10
    /**
     * Starts at 2 so that one load-more is allowed before any page info arrives (1 < 2).
     */
    var totalPage: Int = 2

    var adapter: CatSubscribeListAdapter? = null


    override fun getContentViewId(): Int {
        return R.layout.fragment_tab_subscribes
    }

    /**
     * Left empty; all view setup and the first load happen in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tab_subscribe_recyclerview)
        refreshView = view.findViewById(R.id.subscribe_refreshView)
        refreshView?.setEnableLoadMore(true)
        refreshView?.setEnableRefresh(false)
        refreshView?.setRefreshFooter(ClassicsFooter(activity))
        refreshView?.setOnLoadMoreListener {
            // For example, with curPage 3 and totalPage 3 the footer is closed and no request is
            // sent.
            if (curPage >= totalPage) {
                refreshView?.finishLoadMore()
            } else {
                // curPage advances before the request; returned page info then overwrites it.
                // Without page info the counter is stepped back so the page is asked for again.
                curPage++
                userRelativeDataService.requestSubscribeRecords(userId, curPage, pageSize) { _, detail ->
                    detail?.records
                    detail?.also {
                        it.records?.also {
                            adapter?.appendData(it)
                        }
                        it.page?.also {
                            curPage = it.curPage
                            pageSize = it.pageSize
                            totalPage = it.pages
                        }
                    }
                    if (detail?.page == null) {
                        curPage--
                    }
                    refreshView?.finishLoadMore()
                }
            }

        }


        initData()

    }

    /**
     * Resets the counters so that a reload starts again from page 1 after paging. If the response
     * detail is null, nothing is rebuilt and the previous adapter stays in place.
     */
    private fun initData() {
        curPage = 1
        totalPage = 2
        pageSize = 10
        userRelativeDataService.requestSubscribeRecords(userId, curPage, pageSize) { _, detail ->
            detail?.also {

                val list = arrayListOf<PetSubscribeItem>()

                it.records?.let { list.addAll(it) }
                it.page?.also {
                    curPage = it.curPage
                    pageSize = it.pageSize
                    totalPage = it.pages
                }
                finishLoadData(list)
            }
        }
    }

    private fun finishLoadData(itemBeans: ArrayList<PetSubscribeItem>) {
        // The placeholder uses itemType 2, so the list is never left with zero rows.
        if (itemBeans.isEmpty()) {
            itemBeans.add(PetSubscribeItem().also { it.itemType = 2 })
        }

        recyclerView?.layoutManager = PetSafeLinearLayoutManager(context)
        // The last argument is true only when the listed user is the service's main user.
        val adapter = CatSubscribeListAdapter(itemBeans, activity, userRelativeDataService.getMainUserID() == userId)
        this.adapter = adapter
        recyclerView?.adapter = adapter

        refreshView?.finishRefresh()
    }

    fun reloadData() {
        initData()
    }


}
