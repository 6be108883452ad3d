/*
 * Shows paged search results in a RecyclerView inside a SmartRefreshLayout that only loads more at
 * the bottom. initView reads the query arguments, looks up the search service, sets up the layout
 * and requests page 1. Each request carries the query, the page number, a page size of 10 and a
 * positive location when there is one. The callback fills or extends the adapter and allows
 * load-more while pages remain. It also rolls the page counter back when a later page fails and
 * reports for page 1 whether anything was found.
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
import com.pet.virtual.main.adapter.PetSearchResultDataContainerAdapter
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.net.SearchResult
import com.pet.virtual.main.net.SearchResultEntity
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.ubt.PetSearchUbt
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 *  搜索结果Fragment
 */
class SearchFragment(entityData: SearchResultEntity? = null): BaseFragment() {
    //搜索入口
    private var searchParam: String? = null
    /**
     * Read with getInt, so when arguments exist but lack this key it becomes 0 rather than null.
     */
    private var searchSource: Int? = null
    private var showType: String?= null
    private var adapter: PetSearchResultDataContainerAdapter? = null
    /**
     * Page last requested. loadMoreData raises it before sending, and a failed request lowers it
     * again so the next load-more asks for the same page.
     */
    private var mCurPage:Int = 1
    private var mPageSize:Int = 10
    private var resultEntity:SearchResultEntity? = null
    private var mSearchDataService: IPetSearchDataService? = null
    private var mTabIndex:Int = -1

    companion object{
        const val SEARCH_PARAM = "SEARCH_PARAM"
        const val SEARCH_SOURCE = "SEARCH_SOURCE"
        const val SHOW_TYPE = "show_type"
    }

    init {
        if(entityData != null){
            resultEntity = entityData
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_search_fragment_layout
    }

    //初始化视图
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // 获取数据
        arguments?.run {
            searchParam = this.getString(SEARCH_PARAM)
            searchSource = this.getInt(SEARCH_SOURCE)
            showType = this.getString(SHOW_TYPE)
        }
        // If the lookup returns null, the ?. call in reloadData skips both the request and its
        // callback.
        mSearchDataService = PetServiceManager.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        //分页相关
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setRefreshFooter(ClassicsFooter(context))
        initListener()
        refreshData()
    }

    private fun initListener(){
        //加载更多
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            loadMoreData()
        }
    }

    private fun refreshData(){
        showLoading()
        // Resetting to 1 makes setAdapterData treat the response as a first page and replace the
        // list.
        mCurPage = 1
        reloadData(1)
    }

    private fun loadMoreData(){
        mCurPage++
        reloadData(mCurPage)
    }

    private fun reloadData(curPage: Int){
        context?.let {
            if (!NetUtils.isNetConnected(it)) {
                hideLoading()
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                toast("网络开小差，请稍后再试")
                // Rolls back only for a later page that is still the newest request. For example,
                // with mCurPage 3 and curPage 3 the counter returns to 2. A null context skips the
                // whole connectivity check.
                if (curPage > 1 && mCurPage == curPage) mCurPage--
                return
            }
        }
        val searchRequest = SearchResultRequest()
        //查询参数
        searchRequest.showType = showType
        searchRequest.searchSource = searchSource
        searchRequest.searchParam = searchParam
        searchRequest.curPage = curPage
        searchRequest.pageSize = mPageSize

        // A coordinate is sent only when it is greater than zero; zero or negative values leave
        // that field unset.
        LocationManager.getInstance().latLng?.also {
            if (it.latitude > 0) {
                searchRequest.latitude = it.latitude.toString()
            }
            if (it.longitude > 0) {
                searchRequest.longitude = it.longitude.toString()
            }
        }
        mSearchDataService?.getSearchResultInfo(searchRequest){ resultCode, searchResultEntity, msg ->
            hideLoading()
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (resultCode == PetServiceResult.SUCCESS){
                // setAdapterData decides between appending and replacing by mCurPage, not by this
                // request's curPage.
                setAdapterData(searchResultEntity?.resultList)
                //当前页小于总页数时，可以继续加载分页数据
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run {
                    val pages = searchResultEntity?.page?.pages?:0
                    // For example, with pages 3 and mCurPage 3, load-more is switched off. Missing
                    // page info counts as 0, which also switches it off.
                    setEnableLoadMore(mCurPage < pages)
                }
            }else{
                if (curPage > 1 && mCurPage == curPage) mCurPage--
                toast(msg)
            }
            //埋点
            if(curPage == 1) {
                // Tracking for the first page only: "1" when results came back, "0" when the list
                // is empty or missing, failures included.
                if ((searchResultEntity?.resultList?.size?:0) > 0) {
                    PetSearchUbt.nearByModuleUbt("1")
                } else {
                    PetSearchUbt.nearByModuleUbt("0")
                }
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay. Later pages are appended. A first page
     * either creates the adapter and layout manager once or replaces the adapter's data.
     */
    private fun setAdapterData(recordList: ArrayList<SearchResult>?){
        recordList?.run {
            if(mCurPage > 1){
                //加载更多
                adapter?.appendData(this)
            }else{
                adapter.run {
                    if (this == null){
                        //新的Adapter
                        val mContext = context?:return@run
                        this@SearchFragment.adapter = PetSearchResultDataContainerAdapter(recordList)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = this@SearchFragment.adapter
                    }else{
                        //更新
                        this.setData(recordList)
                    }
                }
            }
        }
    }

}
