/*
 * Shows a paged list of search results inside a load-more layout. initView reads the search
 * settings from the fragment arguments and starts the first load. refreshData and loadMoreData
 * both go through reloadData, which checks the network, builds a request and calls the search
 * service. The service callback fills the adapter or appends to it, and enables load-more only
 * while pages remain. A shared request counter lets the callback ignore responses from an earlier
 * search.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.adapter.PetSearchResultDataContainerAdapter
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.net.SearchResult
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.ubt.PetSearchUbt
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class SearchResultDataContainerFragment: BaseFragment() {

    /**
     * These are the argument keys read in initView; only IS_SEARCH and SEARCH_TYPE are checked for
     * presence before reading.
     */
    companion object {
        const val SEARCH_PARAM = "SEARCH_PARAM"
        const val SEARCH_SOURCE = "SEARCH_SOURCE"
        const val TAB_INDEX = "tab_index"
        const val SHOW_TYPE = "show_type"
        const val IS_SEARCH = "is_search"
        const val SEARCH_TYPE = "search_type"
    }

    private var searchParam: String? = null
    private var searchSource: Int? = null
    private var showType: String? = null
    private var tabIndex: Int? = -1
    private var mSearchDataService: IPetSearchDataService? = null
    private var adapter: PetSearchResultDataContainerAdapter? = null
    /**
     * One-based page that was last requested; it is rolled back when a load fails, so the next
     * load-more retries the same page.
     */
    private var mCurPage = 1
    private var mPageSize = 10
    private var mIsSearch: Boolean? = false
    private var mSearchType: Int? = 0
    /**
     * Bumped by every refresh; a callback whose captured id differs is ignored, so a late page
     * from an earlier search cannot overwrite newer results.
     */
    private var mRequestId = 0

    override fun getContentViewId(): Int {
        return R.layout.pet_search_result_data_container_layout
    }


    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        searchParam = arguments?.getString(SEARCH_PARAM)
        searchSource = arguments?.getInt(SEARCH_SOURCE)
        showType = arguments?.getString(SHOW_TYPE)
        tabIndex = arguments?.getInt(TAB_INDEX)
        // The guard keeps the false and 0 defaults instead of null when the fragment has no
        // arguments.
        if (arguments?.containsKey(IS_SEARCH) == true) {
            mIsSearch = arguments?.getBoolean(IS_SEARCH)
        }
        if (arguments?.containsKey(SEARCH_TYPE) == true) {
            mSearchType = arguments?.getInt(SEARCH_TYPE)
        }
        // If the lookup yields null, reloadData makes no call and no callback ever hides the
        // loading state.
        mSearchDataService = PetServiceManager.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setRefreshFooter(ClassicsFooter(context))
        initListener()
        refreshData()
    }

    /**
     * Public way to rerun the search with new terms; going through refreshData resets paging and
     * invalidates in-flight responses.
     */
    fun searchData(searchParam: String, searchSource: Int) {
        this.searchParam = searchParam
        this.searchSource = searchSource
        refreshData()
    }

    private fun initListener() {
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnLoadMoreListener {
                loadMoreData()
            }
    }

    /**
     * Page 1 replaces the list and passes the display options; later pages only append. A null
     * list leaves the adapter unchanged.
     */
    private fun setAdapterData(recordList: ArrayList<SearchResult>?) {
        if (null == recordList) {
            return
        }
        if (mCurPage > 1) {
            adapter?.appendData(recordList)
        } else {
            adapter?.let {
                it.setData(recordList, tabIndex, mIsSearch, searchParam, mSearchType)
            } ?: let {
                // First page without an adapter yet: create it and attach it to the list
                context?.let {
                    // The adapter is created lazily on the first page, and only while a context
                    // exists.
                    adapter = PetSearchResultDataContainerAdapter(arrayListOf())
                    adapter?.setData(recordList, tabIndex, mIsSearch, searchParam, mSearchType)
                    mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
                    mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = adapter
                }
            }
        }
    }

    /**
     * The page reset and counter bump must happen before the request so that the callback's id
     * check sees the new search.
     */
    private fun refreshData() {
        showLoading()
        mCurPage = 1
        mRequestId++
        reloadData(1)
    }

    private fun loadMoreData() {
        // The page is incremented before the request; reloadData undoes this on no network or a
        // failed call.
        mCurPage++
        reloadData(mCurPage)
    }

    private fun reloadData(curPage: Int) {
        val currentContext = context
        // The offline check runs only with a context. Example: loading page 3 offline sets
        // mCurPage back to 2.
        if (currentContext != null && !NetUtils.isNetworkAvailable(currentContext)) {
            hideLoading()
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (curPage > 1) {
                mCurPage = curPage - 1
            }
            toast("网络开小差，请稍后再试")
            return
        }
        val request = SearchResultRequest()
        request.showType = showType
        request.searchSource = searchSource
        request.searchParam = searchParam
        request.curPage = curPage
        request.pageSize = mPageSize
        request.tabIndex = tabIndex
        request.userId = fetchUserId()
        val latLon = LocationManager.getInstance().getLatLng()
        // Each coordinate is set on the request only when it is above zero; otherwise it stays
        // unset.
        latLon?.run {
            if (latitude > 0) {
                request.latitude = "$latitude"
            }
            if (longitude > 0) {
                request.longitude = "$longitude"
            }
        }
        val requestId = mRequestId
        mSearchDataService?.getSearchResultInfo(request) { resultCode, mAPIResp, msg ->
            if (requestId != mRequestId) {
                return@getSearchResultInfo
            }
            hideLoading()
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (resultCode == PetServiceResult.SUCCESS) {
                setAdapterData(mAPIResp?.resultList)
                // Example: after page 2 of 3, 2 < 3 keeps load-more on; after page 3 it turns off.
                // Missing page info gives 0, which disables it.
                val pages = mAPIResp?.page?.pages ?: 0
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(mCurPage < pages)

            } else {
                if (curPage > 1) {
                    mCurPage = curPage - 1
                }
                toast(msg)
            }

            // Report whether the first page returned any results
            if (curPage == 1) {
                // This also runs for a failed first page; a null response counts as zero results
                // and reports "0".
                val size = mAPIResp?.resultList?.size ?: 0
                if (size > 0) {
                    PetSearchUbt.nearByModuleUbt("1")
                } else {
                    PetSearchUbt.nearByModuleUbt("0")
                }
            }
        }
    }

    /**
     * Reads the stored id from named shared preferences and returns an empty string when it is
     * absent.
     */
    fun fetchUserId(): String {
        val sp = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
        return sp.getString("key_miaowa_id") ?: ""
    }

}
