/*
 * Runs a search screen with two containers that each hold a SearchResultFragment: a start list and
 * a result list. It also has a suggestion list and a rotating banner of preset keywords. init
 * reads the deep-link query and the intent's keyword list, then builds the views, listeners and
 * the start fragment. Typing asks IPetSearchDataService for suggestions. A search either routes to
 * a preset keyword's address or shows the result fragment for the typed text. onResume re-reads
 * the intent, restarts the banner and, once location becomes usable, rebuilds the start fragment;
 * PetUbt events record page entry and exit, searches and suggestions.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.AssociationList
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.ubt.PetBaseUbtInfo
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
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.adapter.PetSearchingAdapter
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import com.pet.virtual.main.presenter.SearchStartPresenter
import com.pet.virtual.main.presenter.SearchStartPresenterImpl
import com.pet.virtual.main.search.SearchLayout
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.service.SearchModuleInit
import com.pet.virtual.main.ubt.PetSearchUbt
import com.pet.virtual.main.widget.PetSearchingView
import com.superluo.textbannerlibrary.TextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchStartActivity : BaseActivity(), SearchStartPresenter.View {

    /**
     * Set true when initStartFragment sees location available with a nonzero latitude, and on
     * every reloadResultFragment. While it is false, onResume tries again to get a location and
     * rebuild the start fragment.
     */
    private var isHasRealLatLon: Boolean = false
    /**
     * Read from the "channel" extra in onCreate, defaulting to 0.
     */
    private var mChannel: Int? = null
    /**
     * Declared as BaseFragment, but both initStartFragment and reloadResultFragment assign a
     * SearchResultFragment here, and both also cast it back to that type.
     */
    private var searchStartFragment: BaseFragment? = null
    /**
     * The latest instance placed in fl_search_result_fragment, or null before the first search.
     * onBackPressed and hideResultFragment act only when its isShow() is true.
     */
    private var resultFragment: SearchResultFragment? = null
    private var flSearchResult: FrameLayout? = null
    private var ivBack: ImageView? = null
    private var searchLayout: SearchLayout? = null
    private var tvSearchBtn: TextView? = null
    private var mSearchDataService: IPetSearchDataService? = null
    /**
     * The keyword list as received, in its original order, or null when the intent has none.
     * upEditText and onResume use its size to choose between the hint, a still banner and a
     * rotating banner.
     */
    private var mPetSearchContentResponse: MutableList<AssociationList>? = null
    /**
     * The same keywords rotated so the entry at mPosition comes first. The banner shows their
     * titles in this order, and sendSearch indexes this list with the banner's displayed child.
     */
    private val mNewPetSearchContentResponse: MutableList<AssociationList> = arrayListOf()
    private var mPosition = 0

    /**
     * Created on first use; init forces creation through setPresenter.
     */
    private val presenter by lazy { SearchStartPresenterImpl(this, this) }

    /**
     * Stays -2 unless a deep-link query carries a numeric tabIndex. Every fragment this activity
     * builds receives it as "toTabIndex".
     */
    private var mToTabIndex: Int? = -2
    /**
     * Name of the last tapped suggestion. The text listener skips the suggestion request when the
     * box equals it, so filling the box from a suggestion does not start another lookup.
     */
    private var mTempProcessResult: String? = null

    override fun onCreate(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        super.onCreate(savedInstanceState, persistentState)

    }

    /**
     * A missing data string becomes an empty URI, and only strings that contain "?" go on to
     * parseUrlStr. Any exception is swallowed, leaving mToTabIndex unchanged.
     */
    private fun acceptData() {
        try {
            val dataString = intent.dataString
            val uri = Uri.parse(dataString ?: "")
            val urlStr = uri.toString()
            if (urlStr.contains("?")) {
                parseUrlStr(urlStr)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The query is split on "&" and "=" by hand, with no URL decoding. Example: "x?tabIndex=3&a=b"
     * sets mToTabIndex to 3. A pair without "=" gets an empty value. A non-numeric tabIndex throws,
     * and the catch ends parsing. mToTabIndex then keeps its earlier value, -2 by default.
     */
    private fun parseUrlStr(urlStr: String?) {
        try {
            if (urlStr.isNullOrEmpty()) {
                return
            }
            val index = urlStr.indexOf("?")
            // Everything after the first "?" is taken, including any "#..." fragment, which ends
            // up in the last value.
            val paramsStr = urlStr.substring(index + 1)
            val simpleStrArray = paramsStr.split("&")
            val map = HashMap<String, String>()
            for (i in simpleStrArray.indices) {
                println(simpleStrArray[i])
                val cell = simpleStrArray[i].split("=")
                // Later duplicate keys overwrite earlier ones, and parts after a second "=" are
                // dropped: "a=b=c" stores "b" under "a".
                map[cell[0]] = cell.getOrElse(1) { "" }
            }
            map["tabIndex"]?.let { mToTabIndex = it.toInt() }
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters here. acceptData and getIntentData must run before upEditText and
     * initStartFragment, which read mToTabIndex and both keyword lists. If the service lookup
     * returns null, every later call on it is skipped through ?. and no suggestions appear.
     */
    override fun init() {
        super.init()
        SearchModuleInit.init()
        acceptData()
        getIntentData()
        mSearchDataService =
            PetServiceManager.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        setPresenter(presenter as BasePresenter)
        searchLayout = findViewById(R.id.search_layout)
        ivBack = findViewById(R.id.iv_back)
        tvSearchBtn = findViewById(R.id.tv_search)
        flSearchResult = findViewById(R.id.fl_search_result_fragment)
        // The result container stays hidden until showResultFragment first makes it visible.
        flSearchResult?.visibility = View.GONE

        upEditText()
        initStartFragment()
        initSearchView()
        initListener()
        initNavigation()
    }

    /**
     * Chooses between a plain hint and the keyword banner. With no keywords, the hint is set and
     * the banner is hidden. Otherwise the hint is cleared so it does not overlap the banner, which
     * gets the titles in rotated order.
     */
    private fun upEditText() {

        if (mPetSearchContentResponse.isNullOrEmpty()) {
            searchLayout?.searchEdit?.hint = "输入猫屋名称"
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                View.GONE
            return
        }

        // 设置最新数据
        searchLayout?.searchEdit?.hint = ""
        findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
            View.VISIBLE
        findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.setDatas(
            mNewPetSearchContentResponse.map { it.title }
        )
        // With exactly one keyword the banner is shown but not rotated; onResume starts the
        // animator only when there are two or more.
        val size = mPetSearchContentResponse?.size ?: 0
        if (size <= 1) {
            Logger.warn("SearchStartActivity ---> upEditText ---> 当前只有一个底纹词")
            if (size == 1) {
                findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                    View.VISIBLE
                findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.waitViewAnimatorRunnable()
            } else {
                findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                    View.GONE
                searchLayout?.searchEdit?.hint = "输入猫屋名称"
            }
        }
        // Makes the banner act like a placeholder: it hides as soon as the box has any text and
        // returns when the box is empty again.
        searchLayout?.searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                Logger.warn("SearchStartActivity ---> beforeTextChanged ---> " + s)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

                Logger.warn("SearchStartActivity ---> onTextChanged ---> " + s)
            }

            override fun afterTextChanged(s: Editable?) {
                Logger.warn("SearchStartActivity ---> afterTextChanged ---> " + s)
                val length = searchLayout?.searchEdit?.text?.length ?: 0
                if (length > 0) {
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                        View.GONE
                } else {
                    findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.visibility =
                        View.VISIBLE
                }
            }
        })


        //设置item监听
        findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.setItemOnClickListener { s, position ->
            Logger.warn("SearchStartActivity ---> upEditText() ---> data :" + s)
            searchLayout?.showSoftInput()
        }
    }

    private fun initListener() {
        // Goes through onBackPressed so an open result fragment is hidden before the activity
        // closes.
        ivBack?.setOnClickListener {
            onBackPressed()
        }
        tvSearchBtn?.setOnClickListener {
            sendSearch()
        }

        searchLayout?.searchEdit?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the keyboard's search action; any other action falls
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//软键盘搜索
                    Logger.warn("SearchStartActivity ---> initListener --->软件盘 搜索")
                    sendSearch()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Reset on each sendSearch that has typed text, and set when that text equals some keyword
     * title.
     */
    var isContainsText = false
    /**
     * There are three paths. With no preset keywords, results are shown for the trimmed text, even
     * when it is empty. With keywords and an empty box, the app routes to the address of the
     * keyword the banner is showing. With keywords and typed text, an exact title match routes to
     * that keyword's address, and anything else shows results.
     */
    fun sendSearch() {
        var searchAddress: String? = null

        val currentEditText = searchLayout?.searchEdit?.text.toString().trim()
        if (mNewPetSearchContentResponse.isEmpty()) {
            val searchParam = searchLayout?.searchEdit?.text.toString().trim()
            showResultFragment(searchParam, 1)
        } else {

            if (currentEditText.isEmpty()) {
                val index = findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word)?.fetchViewFlipper()?.displayedChild
                // The banner's displayed child is used as an index into the rotated list. Example:
                // 4 keywords with mPosition 2 give the order [k2,k3,k0,k1], so displayed child 1
                // routes to k3's address.
                searchAddress = if (index == null) null else mNewPetSearchContentResponse[index].address
                HelloRouter.createUriRequest(this, searchAddress).start()

                val searchParam = if (index == null) null else mNewPetSearchContentResponse[index].title
                // 发送点击搜索埋点
                if (searchParam != null) {
                    searchClickUbt(searchParam)
                }
            } else {
                isContainsText = false
                // Every matching title starts a route and a click event, so repeated titles route
                // more than once.
                mNewPetSearchContentResponse.forEach {
                    if (it.title == currentEditText) {
                        HelloRouter.createUriRequest(this, it.address).start()
                        searchClickUbt()
                        isContainsText = true
                    }
                }
                if (!isContainsText) {
                    val searchParam = searchLayout?.searchEdit?.text.toString().trim()
                    showResultFragment(searchParam, 1)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The first back press hides an open result fragment; the next one leaves the activity.
        if (resultFragment?.isShow() == true) {
            hideResultFragment()
        } else {
            super.onBackPressed()
        }
    }

    private fun initNavigation() {
        try {
            // A dark status-bar font is requested only from API 23, the level where light status
            // bars are supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.search_tab_bar_F7F9FA)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(R.color.search_tab_bar_F7F9FA)
                    .fitsSystemWindows(true)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the location state before the fragment is built, so onResume knows whether a rebuild
     * is needed later. The fragment gets an empty searchParam and show_type "1". It is added here,
     * and reloadResultFragment later replaces it in the same container.
     */
    private fun initStartFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        if (isHasRealLatLon()) {
            isHasRealLatLon = true
        }

        searchStartFragment = SearchResultFragment()
        val argument = Bundle()
        argument.putString("searchParam", "")
        argument.putInt("searchSource", 1)
        argument.putString("show_type", "1")
        argument.putInt("toTabIndex", mToTabIndex!!)
        searchStartFragment?.arguments = argument

        transaction.add(R.id.fl_search_start_fragment, searchStartFragment as SearchResultFragment)
        transaction.commit()

        findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE

        //发送埋点
        PetSearchUbt.nearByModuleUbt("0")
    }

    /**
     * Hides rather than removes the fragment, so the instance stays attached until the next
     * showResultFragment replaces it. The container itself stays visible.
     */
    private fun hideResultFragment() {
        if (resultFragment?.isShow() == true) {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            resultFragment?.let {
                transaction.hide(it)
                transaction.commit()
            }
        }
    }

    /**
     * Switches the screen into result mode: results visible, suggestions and the search button
     * hidden, end margin 12 dp. fromSource becomes "searchType": 1 for typed, button or keyboard
     * searches, and 2 for a suggestion tap. Any exception stops the switch partway, with no error
     * shown.
     */
    private fun showResultFragment(searchParam: String, fromSource: Int) {

        try {
            flSearchResult?.visibility = View.VISIBLE
            findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE
            tvSearchBtn?.visibility = View.GONE
            changeSearchLayoutMargin(12f)
            searchLayout?.hideSearchCursor()
            KeyBoardUtil.getWindowContentHeight(this)

            // Each search replaces the result container's content with a new instance.
            // hideResultFragment hides the one held in resultFragment.
            resultFragment = SearchResultFragment()
            val arguments = Bundle()
            arguments.putString("searchParam", searchParam)
            arguments.putInt("searchSource", 1)
            arguments.putBoolean("isSearchSource", true)
            arguments.putInt("searchType", fromSource)
            arguments.putInt("toTabIndex", mToTabIndex!!)
            resultFragment?.arguments = arguments

            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.fl_search_result_fragment, resultFragment!!)
            ft.commit()
            // Only typed searches log the search click here; suggestion taps are logged by
            // searchKeyListClickUbt instead.
            if (fromSource == 1) {
                searchClickUbt()
            }
        } catch (e: Exception) {

        }

    }


    private fun initSearchView() {
        // The first callback receives the current text and manages suggestions. The second starts
        // a full result search from the box.
        searchLayout?.setOnTextSearchListener({ search ->
            run {
                //检测到输入，隐藏搜索结果页
                hideResultFragment()
                // A hidden search button means result mode. Typing reverses what
                // showResultFragment did, bringing the button back and narrowing the margin to 6
                // dp.
                if (tvSearchBtn?.isVisible() == false) {
                    changeSearchLayoutMargin(6f)
                    tvSearchBtn?.visibility = View.VISIBLE
                }
                if (search.isEmpty()) {
                    findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.GONE
                } else {
                    findViewById<PetSearchingView>(R.id.psv_searching)?.visibility = View.VISIBLE
                    if (mTempProcessResult != search) {
                        // Without a network, the user gets a toast and no request is sent, but the
                        // suggestion view stays visible.
                        if (!NetUtils.isNetworkAvailable(this)) {
                            toast("网络开小差，请稍后再试")
                        } else {
                            val request = SearchProcessRequest(1, search.trim())
                            mSearchDataService?.getSearchProcessInfo(request) { requestResult, result ->
                                if (searchLayout?.searchEdit?.text.toString().trim() != search.trim()) return@getSearchProcessInfo

                                if (requestResult == PetServiceResult.SUCCESS) {
                                    if (result.isNullOrEmpty()) {
                                        findViewById<PetSearchingView>(R.id.psv_searching)?.visibility =
                                            View.GONE
                                    } else {
                                        findViewById<PetSearchingView>(R.id.psv_searching)?.visibility =
                                            View.VISIBLE
                                        findViewById<PetSearchingView>(R.id.psv_searching)?.startSearchingView(
                                            result,
                                            search.trim()
                                        )
                                        // Passes the number of suggestions, which
                                        // searchKeyListExposeUbt records under "position".
                                        searchKeyListExposeUbt(result.size)
                                    }
                                } else {
                                    findViewById<PetSearchingView>(R.id.psv_searching)?.visibility =
                                        View.GONE
                                }
                            }
                        }

                    }
                }

            }
        },
            {
                // 跳转结果列表页搜索
                val searchParam = searchLayout?.searchEdit?.text.toString()
                // Always sends 1 as fromSource, so showResultFragment also logs the search click
                // before the two events below.
                showResultFragment(searchParam.trim(), 1)

                val clickEvent= PetClickEvent(
                    buttonName="App_miaowa_search_1",
                    pageId= "App_miaowa_search",
                )
                PetUbt.trackClick(clickEvent)

                val exposeEvent=PetExposeEvent(
                    moduleId="App_miaowa_search_1",
                    pageId= "App_miaowa_search",
                )
                PetUbt.trackExpose(exposeEvent)


            })

        // Opens the keyboard 200 ms after setup, on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            delay(200)
            searchLayout?.showSoftInput()
        }

        findViewById<PetSearchingView>(R.id.psv_searching)?.setOnItemClickListener(object :
            PetSearchingAdapter.OnRecycleViewItemClickListener {
            override fun onItemClick(view: View?, position: Int, item: SearchProcessItem) {
                // If data or its "name" entry is null, Kotlin's nullable toString gives the text
                // "null", and that text is what gets searched.
                mTempProcessResult = item.data?.get("name").toString()
                // mTempProcessResult is set first so that, when the text listener sees this text,
                // it skips the suggestion lookup.
                searchLayout?.searchEdit?.setText(item.data?.get("name").toString())
                val searchParam = searchLayout?.searchEdit?.text.toString().trim()
                showResultFragment(searchParam, 2)
                searchKeyListClickUbt(position, item.data?.get("name").toString())
            }
        })

    }

    /**
     * searchLayout must be non-null with MarginLayoutParams, or the cast throws. Inside
     * showResultFragment that exception is caught.
     */
    private fun changeSearchLayoutMargin(endMargin: Float) {
        val oldLayoutParams = searchLayout?.layoutParams as ViewGroup.MarginLayoutParams
        oldLayoutParams.marginEnd = DpUtils.dp2px(endMargin)
        searchLayout?.layoutParams = oldLayoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mChannel = intent.getIntExtra("channel", 0)

        // Once permission is granted, one location fix is requested and the start fragment is
        // rebuilt so it can use that location.
        LocationUtils.ensureLocationPermission(this) {
            if (it == true) {
                LocationManagerUtil.getOnceLocation(this) {
                    reloadResultFragment()
                }
            }
        }

        // is_nearby is "1" when location is available and "2" otherwise; onDestroy sends the same
        // flag with the page-out event.
        val isNearby = if (LocationUtils.isLocationAvailable(this)) {
            "1"
        } else {
            "2"
        }
        val page = PetPageEvent(pageId = "App_miaowa_search")
        val ext = HashMap<String, String>()
        ext["is_nearby"] = isNearby

        PetUbt.trackPageHash(page, ext)
    }


    /**
     * Called from both init and onResume, so the rotated list is cleared first to keep entries
     * from piling up. Example: [a,b,c,d] with position 1 gives drop(1)=[b,c,d] plus take(1)=[a],
     * so [b,c,d,a]. A position at or past the size leaves the rotated list empty while the
     * original stays set.
     */
    fun getIntentData() {
        try {
            intent.setExtrasClassLoader(classLoader)
            val serializable =
                intent.getSerializableExtra("PetSearchContentResponse")
            mPosition = intent.getIntExtra("position", 0)

            mNewPetSearchContentResponse.clear()
            // Only a null extra returns early here; after that the extra is cast to the list type,
            // and a failed cast is caught below.
            if (serializable == null || "" == serializable || "null" == serializable) {
                return
            } else {
                val responses = serializable as MutableList<AssociationList>
                mPetSearchContentResponse = responses
                if (responses.size > mPosition) {
                    var temp1 = mPetSearchContentResponse?.drop(mPosition) as MutableList<AssociationList>
                    var temp2: MutableList<AssociationList>? = null
                    if (mPosition != 0) {
                        temp2 = mPetSearchContentResponse?.take(mPosition) as MutableList<AssociationList>
                    }
                    Logger.warn("SearchStartActivity ---> getIntentData() ---> temp1 :" + temp1)
                    Logger.warn("SearchStartActivity ---> getIntentData() ---> temp2 :" + temp2)
                    mNewPetSearchContentResponse.addAll(temp1)
                    if (temp2 != null) {
                        mNewPetSearchContentResponse.addAll(temp2)
                    }
                    Logger.warn("SearchStartActivity ---> getIntentData() ---> newData :" + mNewPetSearchContentResponse)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

        getIntentData()
        // Restarts the rotation that onStop halts, but only for two or more keywords.
        if ((mPetSearchContentResponse?.size ?: 0) > 1) {
            findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word).startViewAnimator()
        }

        Logger.debugWithTag(
            "位置权限",
            "onResume-----${(LocationManager.getInstance().latLng?.latitude == 0.0)}----${LocationUtils.isLocationAvailable(this@SearchStartActivity)}"
        )


        //如果第一次位置没权限，成功弹出提示后，再次重新渲染最新距离数据
        if (!isHasRealLatLon && LocationUtils.isLocationAvailable(this@SearchStartActivity)) {
            if ((LocationManager.getInstance()?.latLng?.latitude ?: 0.0) == 0.0) {
                LocationManagerUtil.getOnceLocation(this@SearchStartActivity) {
                    reloadResultFragment()
                }
            } else {
                reloadResultFragment()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Halts the banner rotation while the screen is not visible; onResume starts it again.
        findViewById<TextBannerView>(R.id.tbv_layout_search_start_shaded_word).stopViewAnimator()
    }

    /**
     * True only when location is available and the current latitude is nonzero.
     */
    private fun isHasRealLatLon(): Boolean {
        var isLocationPermission = LocationUtils.isLocationAvailable(this)
        if (isLocationPermission) {
            val latitude = LocationManager.getInstance().latLng?.latitude ?: 0.0
            isLocationPermission = latitude != 0.0
        }
        return isLocationPermission
    }

    /**
     * Sets the flag first so onResume does not rebuild again. It then replaces the start fragment
     * with a new instance built from the same arguments as initStartFragment.
     */
    fun reloadResultFragment() {
        isHasRealLatLon = true
        Logger.debugWithTag(
            "位置权限",
            "类型" + searchStartFragment + "--" + (searchStartFragment is SearchStartFragment)
        )
        searchStartFragment = SearchResultFragment()
        val argument = Bundle()
        argument.putString("searchParam", "")
        argument.putInt("searchSource", 1)
        argument.putString("show_type", "1")
        argument.putInt("toTabIndex", mToTabIndex!!)
        searchStartFragment?.arguments = argument
        val fm = supportFragmentManager
        var ft = fm.beginTransaction()
        ft.replace(R.id.fl_search_start_fragment, searchStartFragment as SearchResultFragment)
        ft.commit()
        Logger.debugWithTag("位置权限", "提交搜索结果位置刷新beginTransaction.commit()")
    }

    override fun onDestroy() {
        val isNearby = if (LocationUtils.isLocationAvailable(this)) {
            "1"
        } else {
            "2"
        }
        // Sent before super.onDestroy, while the activity can still be queried for location
        // availability.
        val page = PetPageOutEvent(pageId = "App_miaowa_search")
        val ext = HashMap<String, String>()
        ext["is_nearby"] = isNearby

        PetUbt.trackPageOutHash(page, ext)
        super.onDestroy()
    }

    /**
     * 解决 EditText 失去焦点
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On a touch down outside searchLayout, while an EditText has focus and the keyboard is
        // showing, the cursor is hidden. The event is always passed on to super, so the touched
        // view still gets it.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                if (!isInSide(ev) && isSoftInPutDisplayed() == true) {
                    searchLayout?.hideSearchCursor()
                    KeyBoardUtil.getWindowContentHeight(this)
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the touch point with searchLayout's window bounds. The left and right edges count
     * as inside; the top and bottom edges do not. With a null layout the bounds collapse to 0,0
     * with size 0, so no point is inside.
     */
    private fun isInSide(ev: MotionEvent): Boolean {
        val location = IntArray(2)
        searchLayout?.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val right = left + (searchLayout?.width ?: 0)
        val buttom = top + (searchLayout?.height ?: 0)
        if (ev.x >= left && ev.x <= right && ev.y > top && ev.y < buttom) {
            return true
        }
        return false
    }

    /**
     * 判断软件盘是否显示
     */
    private fun isSoftInPutDisplayed(): Boolean {
        // Insets are null before the decor view is attached, and that case counts as no keyboard.
        val insets = ViewCompat.getRootWindowInsets(window.decorView)
        return insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }


    /**
     * The keyword is the trimmed box text, or searchActionText when the box is blank. Example:
     * with an empty box and the banner showing "X", the keyword is "X". Any tracking exception is
     * swallowed.
     */
    private fun searchClickUbt(searchActionText: String = "") {
        var searchText =
            searchLayout?.searchEdit?.text.toString().let { it.trim().takeIf { text -> text.isNotEmpty() } ?:searchActionText }


        try {
            val clickEvent= PetClickEvent(
                buttonName="miaowa_app_search_searchbtn_cli",
                pageId= "App_miaowa_search",
            )
            val ext = HashMap<String, String>()
            ext["keyword"] = searchText

            val base=PetBaseUbtInfo()
            PetUbt.trackClickHash(clickEvent,ext,base)
        } catch (exception: Exception) {
        }
    }

    private fun searchKeyListClickUbt(position: Int? = 0, searchName: String? = "") {
        try {
            val clickEvent= PetClickEvent(
                buttonName="miaowa_app_search_sug_cli",
                pageId= "App_miaowa_search",
            )

            val ext = HashMap<String, String>()
            ext["keyword"] = searchLayout?.searchEdit?.text.toString().trim()
            // A null searchName makes this throw, and the catch then drops the whole event.
            ext["text"] = searchName!!
            ext["strategyId"] = "1"
            ext["position"] = position.toString()

            val base=PetBaseUbtInfo()
            PetUbt.trackClickHash(clickEvent,ext,base)
        } catch (exception: Exception) {
        }
    }

    /**
     * The only caller passes the suggestion count, not an item position, as position.
     */
    fun searchKeyListExposeUbt(position: Int? = 0) {
        try {
            val exposeEvent= PetExposeEvent(
                moduleId="miaowa_app_search_sug_show",
                pageId= "App_miaowa_search",
            )
            val ext = HashMap<String, String>()
            ext["keyword"] = searchLayout?.searchEdit?.text.toString().trim()
            ext["strategyId"] = "1"
            ext["position"] = position.toString()

            val base=PetBaseUbtInfo()
            PetUbt.trackExposeHash(exposeEvent,ext,base)
        } catch (exception: Exception) {
        }
    }


    override fun getContentView(): Int {
        return R.layout.activity_serach_start
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras or data, so there are no preset keywords and
            // mToTabIndex stays -2.
            val starter = Intent(context, SearchStartActivity::class.java)
            context.startActivity(starter)
        }
    }
}
