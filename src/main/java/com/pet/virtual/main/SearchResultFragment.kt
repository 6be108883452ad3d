/*
 * Sends one search request in initView, built from the fragment arguments, the stored user id and
 * the current location. The tabs are then built from the reply, one
 * SearchResultDataContainerFragment per tab. Each gets the same keyword, source and show type plus
 * its own tab index. SearchStartFragment reuses all of this unchanged.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.adapter.SearchFragmentAdapter
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.net.SearchResultEntity
import com.pet.virtual.main.net.SearchTab
import com.pet.virtual.main.service.IPetSearchDataService

/**
 * Search results in tabs (arguments searchParam, searchSource, show_type, toTabIndex): the first
 * page tells the tabs, each tab's list is a SearchResultDataContainerFragment; the tab shown
 * first is toTabIndex when the reply has it, else the reply's tabIndex.
 */
open class SearchResultFragment : BaseFragment() {

    private var searchParam: String = ""
    private var searchSource: Int = 1
    private var showType: String? = null
    /**
     * -2 means no tab was asked for; any negative value is left out of the request.
     */
    private var toTabIndex: Int = -2

    override fun getContentViewId(): Int = R.layout.pet_search_result_fragment_layout

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        arguments?.let {
            searchParam = it.getString("searchParam") ?: ""
            searchSource = it.getInt("searchSource", 1)
            showType = it.getString("show_type")
            toTabIndex = it.getInt("toTabIndex", -2)
        }
        val service = PetServiceManager.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        val request = SearchResultRequest(searchSource, searchParam, 1, 10)
        request.showType = showType
        request.tabIndex = toTabIndex.takeIf { it >= 0 }
        // Empty when the named preferences hold no id.
        request.userId = SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id") ?: ""
        LocationManager.getInstance().latLng?.let {
            // Each coordinate is sent only when it is above zero.
            if (it.latitude > 0) request.latitude = "${it.latitude}"
            if (it.longitude > 0) request.longitude = "${it.longitude}"
        }
        service?.getSearchResultInfo(request) { result, entity, msg ->
            if (!isAdded) return@getSearchResultInfo
            if (result == PetServiceResult.SUCCESS) showTabs(rootView, entity) else toast(msg)
        }
    }

    private fun showTabs(rootView: View, entity: SearchResultEntity?) {
        // An empty or missing tab list becomes a single untitled tab for the reply's tabIndex, or
        // for 0 when there is none.
        val tabs = entity?.tabList?.takeIf { it.isNotEmpty() } ?: arrayListOf(SearchTab("", entity?.tabIndex ?: 0))
        val fragments: List<Fragment> = tabs.map { tab ->
            SearchResultDataContainerFragment().apply {
                arguments = Bundle().apply {
                    putString(SearchResultDataContainerFragment.SEARCH_PARAM, searchParam)
                    putInt(SearchResultDataContainerFragment.SEARCH_SOURCE, searchSource)
                    putInt(SearchResultDataContainerFragment.TAB_INDEX, tab.tabIndex ?: 0)
                    putString(SearchResultDataContainerFragment.SHOW_TYPE, showType)
                    // False when the keyword is empty.
                    putBoolean(SearchResultDataContainerFragment.IS_SEARCH, searchParam.isNotEmpty())
                }
            }
        }
        val pager = rootView.findViewById<ViewPager>(R.id.search_result_viewpager)
        pager.adapter = SearchFragmentAdapter(childFragmentManager, fragments, tabs)
        rootView.findViewById<TabLayout>(R.id.search_tab_layout).setupWithViewPager(pager)
        // Example: with tabs indexed 0, 1 and 2, toTabIndex 2 selects item 2. toTabIndex -2 falls
        // back to the reply's tabIndex, say 1, which selects item 1. If nothing matches,
        // indexOfFirst gives -1, which is raised to item 0.
        val wanted = if (tabs.any { it.tabIndex == toTabIndex }) toTabIndex else entity?.tabIndex
        pager.currentItem = tabs.indexOfFirst { it.tabIndex == wanted }.coerceAtLeast(0)
    }
}

/** The search page's start list (the results of an empty keyword: cat houses nearby). */
class SearchStartFragment : SearchResultFragment()
