/*
 * Drives a search screen where typing asks the search data service for suggestions, and submitting
 * (the search button, the layout's submit action or tapping a suggestion) hides the category tab
 * pager and puts a new SearchResultFragment in its place. On init, page 1 of results is requested
 * once, and its tabList becomes the ViewPager's tabs, with only the tab at tabIndex given the
 * response data. The edit text inside searchLayout is the shared state: searchParam,
 * showSearchResultView and the suggestion click all read or write it. Page enter and leave events
 * carry an is_nearby flag, and onResume runs a location refresh once location becomes available.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.os.PersistableBundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.KeyBoardUtil
import com.hello.pet.support.utils.LocationUtils
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.adapter.PetSearchingAdapter
import com.pet.virtual.main.adapter.SearchFragmentAdapter
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import com.pet.virtual.main.net.SearchResultEntity
import com.pet.virtual.main.presenter.SearchStartPresenter
import com.pet.virtual.main.presenter.SearchStartPresenterImpl
import com.pet.virtual.main.search.SearchLayout
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.service.SearchModuleInit
import com.pet.virtual.main.widget.PetSearchingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : BaseActivity(), SearchStartPresenter.View {

    /**
     * Lazy, so it is built on first access, which is the setPresenter call in init, with this
     * activity passed for both arguments.
     */
    private val presenter: SearchStartPresenterImpl by lazy { SearchStartPresenterImpl(this, this) }

    /**
     * Looked up by name in init; every request uses a safe call on it, so if the lookup gives
     * null, no request is sent.
     */
    private var mSearchDataService: IPetSearchDataService? = null

    /**
     * Hidden in findView and shown in place of the tab pager when a search is submitted.
     */
    private var searchResultLayout: FrameLayout? = null

    private var tvSearchBtn: TextView? = null

    private var ivBack: ImageView? = null
    //底部类目tab
    private var mTabLayout: TabLayout? = null
    //viewpager，用于装tab中fragment内容
    private var mViewPager: ViewPager? = null
    //当前选中的tab下标（position）
    private var mTabIndex = -1
    //当前页，默认第一页（curPage=1）
    private var mCurPage = 1
    //每页请求个数，默认10个
    private var mPageSize = 10
    //搜索来源
    private var mSearchSource = 1

    /**
     * Sent as showType with every result request; nothing here changes it.
     */
    private var mShowType = "1"

    /** 过程搜索结果 */
    private var mTempProcessResult: String? = null

    private var searchLayout: SearchLayout? = null

    private var resultFragment: SearchResultFragment? = null

    /**
     * Becomes true once resetResultView runs, which stops onResume from checking location again.
     * It shares its name with the isHasRealLatLon() function, but onResume reads this field.
     */
    private var isHasRealLatLon = false

    /**
     * Read from the channel intent extra, with 0 when the extra is absent.
     */
    private var mChannel: Int? = null

    override fun getContentView(): Int {
        return R.layout.pet_search_activity_layout
    }

    override fun init() {
        super.init()
        SearchModuleInit.init()

        mSearchDataService = PetServiceManager.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        setPresenter(presenter)
        // Views must be found before the listener setup below, and initTabOnChangeListener
        // force-unwraps the tab layout and pager found here.
        findView()
        initOnClick()
        initNavigation()
        initSearchViewListener()
        initTabOnChangeListener()
        // Runs once; its response builds the tabs and their fragments.
        requestData(1)
    }

    private fun findView() {
        searchLayout = findViewById(R.id.search_layout)
        ivBack = findViewById(R.id.iv_back)
        tvSearchBtn = findViewById(R.id.tv_search)
        searchResultLayout = findViewById(R.id.search_result_layout)
        searchResultLayout?.visibility = View.GONE
        mTabLayout = findViewById<TabLayout>(R.id.search_tab_layout)
        mViewPager = findViewById<ViewPager>(R.id.search_activity_viewpager)
    }

    private fun initOnClick() {
        ivBack?.setOnClickListener { onBackPressed() }
        tvSearchBtn?.setOnClickListener {
            showSearchResultView()
        }
    }

    override fun onBackPressed() {
        // While the result fragment reports isShow() true, back is consumed and the activity stays
        // open; otherwise normal back handling runs.
        if (resultFragment?.isShow() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState)
        mChannel = intent.getIntExtra("channel", 0)
        val petPageEvent = PetPageEvent("App_miaowa_search")
        val hashMap = HashMap<String, String>()
        // 1 when location is available and 2 otherwise; onDestroy uses the same rule for the
        // page-out event.
        hashMap["is_nearby"] = if (LocationUtils.isLocationAvailable(this)) "1" else "2"
        PetUbt.trackPageHash(petPageEvent, hashMap)
    }

    private fun initSearchViewListener() {
        searchLayout?.apply {
            // Text changes go to onSearchProcess and a submit goes to search.
            setOnTextSearchListener(this@SearchActivity::onSearchProcess,
                    this@SearchActivity::search)
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The keyboard opens 200 ms after init on the main thread rather than at once.
            delay(200)
            searchLayout?.showSoftInput()
        }

        findViewById<PetSearchingView>(R.id.searching_list)?.apply {
            setOnItemClickListener(object : PetSearchingAdapter.OnRecycleViewItemClickListener {
                override fun onItemClick(view: View?, position: Int, item: SearchProcessItem) {
                    // The name is stored before setText, so if setText reports a text change,
                    // onSearchProcess finds it equal to mTempProcessResult and sends no suggestion
                    // request. A null data map or name gives the text "null".
                    mTempProcessResult = item.data?.get("name").toString()
                    searchLayout?.searchEdit?.setText(item.data?.get("name").toString())
                    showSearchResultView()
                    PetUbt.trackClick(PetClickEvent("App_miaowa_search_2", "App_miaowa_search"))
                    PetUbt.trackExpose(PetExposeEvent("App_miaowa_search", "App_miaowa_search_2"))
                }
            })
        }
    }

    /**
     * Runs on each text change. It hides the results, brings back the search button with a 6 dp
     * end margin, and then either hides the suggestion list for empty text or requests
     * suggestions. Example: typing "ca" shows the pager and the list and sends
     * SearchProcessRequest(1, "ca").
     */
    private fun onSearchProcess(search: String) {
        hideSearchResultView()
        if (tvSearchBtn?.isVisible() == false) {
            changeSearchLayoutMargin(6f)
            tvSearchBtn?.visibility = View.VISIBLE
        }

        if (search.isEmpty()) {
            findViewById<PetSearchingView>(R.id.searching_list)?.visibility = View.GONE
            return
        }
        findViewById<PetSearchingView>(R.id.searching_list)?.visibility = View.VISIBLE
        // This compares the untrimmed text, while the request below sends the trimmed text.
        if (search == mTempProcessResult) { // 过程搜索结果相同，return
            return
        }
        if (!NetUtils.isNetworkConnected(this)) {//网络不可用
            toast("网络开小差，请稍后再试")
            return
        }
        val model = SearchProcessRequest(1, search.trim())
        // SearchProcessCallback receives this activity and the raw text and handles the response.
        mSearchDataService?.getSearchProcessInfo(model, SearchProcessCallback(this, search))
    }

    /**
     * Does the same as the button, plus click and expose tracking.
     */
    private fun search(search: String) {
        showSearchResultView()
        PetUbt.trackClick(PetClickEvent("App_miaowa_search_1", "App_miaowa_search"))
        PetUbt.trackExpose(PetExposeEvent("App_miaowa_search", "App_miaowa_search_1"))
    }

    private fun showSearchResultView() {
        // The trimmed edit text becomes the fragment's searchParam argument.
        val searchParam = searchLayout?.searchEdit?.text.toString().trim()
        mViewPager?.visibility = View.GONE
        searchResultLayout?.visibility = View.VISIBLE
        findViewById<PetSearchingView>(R.id.searching_list)?.visibility = View.GONE
        tvSearchBtn?.visibility = View.GONE
        // 12 dp takes up the space left by the hidden search button; onSearchProcess sets 6 dp
        // again when the button comes back.
        changeSearchLayoutMargin(12f)
        searchLayout?.hideSearchCursor()
        KeyBoardUtil.getWindowContentHeight(this@SearchActivity)
        // A new fragment is built on each submit, so its arguments always hold the current text
        // and source.
        resultFragment = SearchResultFragment()
        val bundle = Bundle()
        bundle.putString("searchParam", searchParam)
        bundle.putInt("searchSource", mSearchSource)
        resultFragment?.arguments = bundle
        supportFragmentManager.beginTransaction()
                .apply {
                    // The check runs against the new instance, which has not been added yet, so
                    // replace and commit run on each submit and replace whatever fragment the
                    // container held.
                    if (!supportFragmentManager.fragments.contains(resultFragment)) {
                        replace(R.id.search_result_layout, resultFragment!!)
                        commit()
                    }
                }
    }

    /**
     * Only swaps the two containers; the caller handles the suggestion list and the button.
     */
    private fun hideSearchResultView() {
        searchResultLayout?.visibility = View.GONE
        mViewPager?.visibility = View.VISIBLE
    }
    /**
     * 数据请求
     * @param curPage Int 当前页
     */
    private fun requestData(curPage: Int) {
        // With no network the loading view is hidden and a toast is shown, and no request is sent.
        if (!NetUtils.isNetworkConnected(this)) {//网络不可用
            hideLoading()
            toast("网络开小差，请稍后再试")
            return
        }
        val model = SearchResultRequest()
        model.showType = mShowType
        model.searchSource = mSearchSource
        model.searchParam = searchParam
        model.curPage = curPage
        model.pageSize = mPageSize
        val lng = LocationManager.getInstance().getLatLng()
        // Coordinates are set only when LocationManager has a LatLng. A latitude or longitude that
        // is not positive is replaced by a fixed default string, and with no LatLng both fields
        // stay unset.
        lng?.run {
            model.latitude = if (this.latitude > 0) latitude.toString() else "31.12921"
            model.longitude = if (this.longitude > 0) longitude.toString() else "121.37013"
        }
        // Only the info argument is used; loading is hidden whatever the response holds.
        mSearchDataService?.getSearchResultInfo(model) { _, info, _ ->
            hideLoading()
            initTabs(info)
        }
    }
    // 给每个tab设计对应的fragmentbody
    private fun initTabs(info: SearchResultEntity?) {
        val tabs = info?.tabList
        //fragment(内容)汇总集合
        val fragments: MutableList<Fragment> = ArrayList()
        // A null response or tabList gives an empty fragment list, and the adapter is still set.
        if (tabs != null) {
            for (i in tabs.indices) {
                val tabIndex = info?.tabIndex

                // Example: with three tabs and tabIndex 1, the fragments are empty, with data,
                // empty.
                if (tabIndex == null || i != tabIndex) {//非当前选中的tab，先放空的fragment
                    fragments.add(SearchFragment())
                } else {
                    fragments.add(SearchFragment(info))
                }
            }
        }
        val fragmentAdapter = SearchFragmentAdapter(supportFragmentManager, fragments, tabs)
        mViewPager?.adapter = fragmentAdapter
        //关联tabLayout与ViewPager
        mTabLayout?.setupWithViewPager(mViewPager)
    }

    /**
     * tab改变
     */
    private fun initTabOnChangeListener() {
        // Force-unwraps both views, so findView must run first, as init does.
        mTabLayout!!.addOnTabSelectedListener(TabSelectedListener())
        mViewPager!!.addOnPageChangeListener(PageChangeListener())
    }

    private fun initNavigation() {
    }

    /**
     * Read from the edit text on each access, then trimmed.
     */
    private val searchParam: String
        get() {
            val editable = searchLayout?.searchEdit?.text
            return editable.toString().trim()
        }

    /**
     * Needs location to be available and a nonzero latitude; a missing LatLng counts as 0.0.
     */
    private fun isHasRealLatLon(): Boolean {
        return LocationUtils.isLocationAvailable(this)
                && (LocationManager.getInstance().latLng?.latitude ?: 0.0) != 0.0
    }

    /**
     * Only sets the flag and logs, which stops onResume from calling it again.
     */
    private fun resetResultView() {
        isHasRealLatLon = true
        Logger.debugWithTag("位置权限","提交搜索结果位置刷新beginTransaction.commit()")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only a touch-down while an EditText has focus is checked. A touch outside searchLayout
        // while the keyboard shows hides the cursor, and the event still goes to super.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN && currentFocus is EditText) {
            if (!isInSide(ev) && isSoftInPutDisplayed()) {
                searchLayout?.hideSearchCursor()
                KeyBoardUtil.getWindowContentHeight(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isSoftInPutDisplayed(): Boolean {
        val rootWindowInsets = ViewCompat.getRootWindowInsets(window.decorView)
        // Null insets, as for a view not attached to a window, count as keyboard hidden.
        return rootWindowInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    private fun isInSide(ev: MotionEvent): Boolean {
        val leftTop = IntArray(2){0}
        // Window position of searchLayout. If searchLayout is null, the array stays 0,0 and the
        // width and height count as 0.
        searchLayout?.getLocationInWindow(leftTop)
        //获取到输入框当前的location位置
        val left = leftTop[0]
        val top = leftTop[1]
        val right = left +  (searchLayout?.width ?: 0)
        val bottom = top +  (searchLayout?.height ?: 0)
        // The x edges are inclusive and the y edges exclusive. Example: at (0,100) with size
        // 1080x120, y matches only from above 100 to below 220.
        return if (ev.x >= left && ev.x <= right && ev.y > top && ev.y < bottom) {
            true
        } else false
    }

    private fun changeSearchLayoutMargin(rightMargin: Float) {
        // This unchecked cast throws if searchLayout is null or its params are not margin params.
        val param = searchLayout?.layoutParams as ViewGroup.MarginLayoutParams
        param.marginEnd = DpUtils.dp2px(rightMargin)
        searchLayout?.layoutParams = param
    }

    override fun onResume() {
        super.onResume()
        Logger.debugWithTag("位置权限","onResume-----${LocationManager.getInstance().latLng?.latitude == 0.0}" +
                "----${LocationUtils.isLocationAvailable(this)}")
        // Runs only until the flag is set and only while location is available. With latitude 0.0
        // it waits for a one-time location fix before calling resetResultView; otherwise it calls
        // it at once.
        if (!isHasRealLatLon && LocationUtils.isLocationAvailable(this)) {
            val latitude = LocationManager.getInstance()?.latLng?.latitude ?: 0.0
            if (latitude == 0.0) {
                LocationManagerUtil.getOnceLocation(this) {
                    resetResultView()
                }
            } else {
                resetResultView()
            }
        }
    }

    override fun onDestroy() {
        // The page-out event is tracked before super.onDestroy.
        val petPageOutEvent = PetPageOutEvent("App_miaowa_search")
        val hashMap = HashMap<String, String>()
        hashMap["is_nearby"] = if (LocationUtils.isLocationAvailable(this)) "1" else "2"
        PetUbt.trackPageOutHash(petPageOutEvent, hashMap)
        super.onDestroy()
    }
}
