/*
 * Hosts the pet home page: a Lego-driven module list inside a pull-to-refresh layout, with an
 * error/loading overlay, a login banner, share and apply buttons, and a title shadow that follows
 * scrolling. onViewCreated wires up the view trace, account observer, click listeners, Lego engine
 * and a tab-change listener, and onDestroyView removes the observer and the tab listener again.
 * Pull, reload, fragment show, login, logout and a first location fix all end in
 * lego.requestData(true). Its results come back through the LegoCallback methods and
 * extensionCallBack. The fields withCache, isLoadPage and hasShadowTitle carry state between those
 * callbacks, so error display, load timing and shadow changes each happen once per transition.
 */
package com.pet.business.main

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.ubt.PetPageUbtLogValues
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.ads.utils.DpUtils
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.widget.HMUIToast
import com.pet.business.main.presenter.PetMainPresenterImpl
import com.pet.business.main.view.ErrorOrLoadingView
import com.pet.business.main.vm.PetMainViewModel
import com.pet.business.utils.AccountUtils
import com.pet.business.utils.MPassUtils
import com.pet.business.utils.ViewCompleteTrace
import com.pet.business.widget.PetShadowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class PetMainFragment : BaseFragment(), LegoCallback, IAccountService.Observer,
    IHomePageRegisterTabService {

    /**
     * Shown for the first load and for errors. It is hidden once cache or network data with at
     * least one module arrives, or on any fetch success.
     */
    var errorOrLoadingView: ErrorOrLoadingView? = null
    private var applyPetHouse: View? = null
    private var shareLayout: CardView? = null
    private var shareWeXinCircle: View? = null
    private var shareWeXinFriend: View? = null
    /**
     * Created on first access, which happens in the window-focus callback set up in initViewTrace.
     * requireNotNull throws if the fragment has no activity at that moment.
     */
    private val mPresenter: PetMainPresenterImpl by lazy {
        PetMainPresenterImpl(requireNotNull(activity))
    }
    /**
     * Lazy, so the factory receives this fragment only when the model is first used, by the
     * message-count fetches on resume, tab change or login.
     */
    val viewModel: PetMainViewModel by lazy {
        ViewModelProvider(this, PetMainViewModelFactory(this)).get(PetMainViewModel::class.java)
    }
    val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }
    private var viewTrace: ViewCompleteTrace? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null

    var lego: Lego? = null
    private var legoDataProvider: PlatformDataProviderV2? = null
    /**
     * Null until the first non-empty cache compose or the first successful fetch, and only ever
     * set to true after that. While it is not true, a non-token fetch failure shows the error
     * view; once true, failures leave the existing content on screen.
     */
    private var withCache: Boolean? = null
    /**
     * Kept in a field so onDestroyView can remove the same instance that onViewCreated added.
     */
    private var tabChangeListener: OnTabChangeListener? = null

    override fun registerPageTab(context: Context) {
    }

    companion object {
        /**
         * Packs both values into the arguments bundle, which the fragment framework restores on
         * recreation; containerType defaults to 0.
         */
        fun newInstance(bizScreen: String, containerType: Int = 0): PetMainFragment {
            val bundle = Bundle()
            bundle.putString("bizScreen", bizScreen)
            bundle.putInt("containerType", containerType)
            val fragment = PetMainFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_main_fragment
    }

    override fun registerTabBasicInfo(context: Context) {
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        errorOrLoadingView = rootView?.findViewById(R.id.errorOrLoadingView)
        applyPetHouse = rootView?.findViewById(R.id.tv_apply_pet_house)
        shareLayout = rootView?.findViewById(R.id.cv_share)
        shareWeXinFriend = rootView?.findViewById(R.id.iv_share_wexin)
        shareWeXinCircle = rootView?.findViewById(R.id.iv_share_circle)

        // Load-more is disabled, so only pull-down refresh applies. The pull starts a full Lego
        // reload, and onFetchDataSuccess or onFetchDataFailed ends the refresh animation.
        smartRefreshLayout = rootView?.findViewById(R.id.refreshView)
        smartRefreshLayout?.setRefreshHeader(ClassicsHeader(activity))
        smartRefreshLayout?.setRefreshFooter(ClassicsFooter(activity))
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setHeaderMaxDragRate(2f)
        smartRefreshLayout?.setBackgroundColor(resources.getColor(R.color.transparent))
        smartRefreshLayout?.setOnRefreshListener {
            legoRefresh()
        }
        // Reload puts the overlay back into its loading state before requesting, so progress stays
        // visible until beforeCompose or onFetchDataSuccess hides it.
        errorOrLoadingView?.setReloadCallback {
            errorOrLoadingView?.loading()
            legoRefresh()
        }
        //动态设置高度覆盖全屏
        val disPlayMetrics = resources.displayMetrics ?: null
        // The container height becomes the screen height in pixels minus DpUtils.dip2px(100F). For
        // example, a 2400 px screen where dip2px returns 300 gives 2100 px.
        if (disPlayMetrics != null) {
            val layoutParams =
                rootView?.findViewById<FrameLayout>(R.id.fl_pet_container)?.layoutParams
            layoutParams?.height = disPlayMetrics.heightPixels - DpUtils.dip2px(100F)
        }
    }

    /**
     * Both branches set the status bar color and fitsSystemWindows, but dark status-bar text is
     * only requested from API 23 (M) onward. Any exception from ImmersionBar is printed and
     * swallowed, so this setup cannot crash the page.
     */
    private fun initNavigation(context: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.statebar_color)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.statebar_color)
                    .fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the page-load start before any setup; the matching finish is recorded once, in
        // extensionCallBack.onDataDispatchFinish.
        HuskyAPM.pageLoadStartTime(this)
        // initViewTrace and initLegoRecyclerView call requireView, so they must run here, after
        // the view exists.
        initViewTrace()
        // Paired with unregisterObserver in onDestroyView; login and logout events then arrive in
        // onLoginSuccess and onLogout.
        accountService?.registerObserver(this)
        initListener()
        initLegoRecyclerView()
        // The listener ignores the tab indices and tags. Any tab switch refreshes the message
        // count, but only for a logged-in user.
        tabChangeListener = OnTabChangeListener { lastIndex, lastTag, currentIndex, currentTag ->
            if (accountService?.isLogin() == true) {
                viewModel.fetchMsgNumber()
            }
        }
        //添加tab切换回调
        RegisterManager.getInstance().addTabChangeListener(tabChangeListener)
    }


    override fun onStartComposeData() {
    }

    override fun onPageVisible() {
    }

    override fun onDataDispatchFinish() {
    }

    private fun initViewTrace() {
        val legoRecyclerView = requireView().findViewById<LegoRecyclerView>(R.id.legoRecyclerView)
        // The lambda looks the list up again on every call and returns its current adapter item
        // count.
        viewTrace = ViewCompleteTrace(legoRecyclerView, this) {
            requireView().findViewById<LegoRecyclerView>(R.id.legoRecyclerView).getAdapterCount()
        }
        // When the window gains focus, the presenter is created if it does not exist yet and asked
        // for its idle action, after a log line marking the first module load.
        viewTrace?.onWindowFocus = {
            val presenter = mPresenter
            viewTrace?.log("first loadModules start")
            presenter.handleIdleAction()
        }
    }

    /**
     * lego 刷新
     */
    private fun legoRefresh() {
        // The same full request is made on every path: pull-to-refresh, reload, fragment show,
        // login, logout and a newly obtained location. The single retry after a token logout calls
        // it directly.
        lego?.requestData(true)
    }

    private fun initLegoRecyclerView() {
        val rv = requireView().findViewById<LegoRecyclerView>(R.id.legoRecyclerView)
        // The builder ties the list to the PETHOME page key, a footer, the module provider and a
        // default cache config. The data provider is kept in legoDataProvider as well as handed to
        // Lego.
        if (rv != null) {
            val builder = Lego.Builder(rv)
                .setPageKey("PETHOME")
                .setFooterHolder2(LegoFooter(rv.findViewById(R.id.legoRecyclerView)))
                .setPrimaryProvider(PetMainModuleProvider())
                .setCacheConfig(CacheConfig())
            val provider =
                PlatformDataProviderV2(rv.context).apply {
                    // The type parameter is only added when the provider already has a
                    // request-parameter map.
                    if (requestParams != null) {
                        putRequestParam("type", 1)
                    }
                }
            legoDataProvider = provider
            lego = builder.setDataProvider(provider).build()
            // The fragment is passed as the LegoCallback, so fetch results reach
            // onFetchDataSuccess and onFetchDataFailed, while extensionCallBack sees module lists
            // before compose. extensionCallBack is a property initialised at construction, so it
            // is already set here.
            lego?.load(null, this, extensionCallBack)
        }

        requireView().findViewById<LegoRecyclerView>(R.id.legoRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The shadow changes only on transitions. Any non-idle state adds a shadow
                    // with blur 4 and y-offset 3 once, and returning to idle clears both to 0
                    // once. hasShadowTitle stops the same config from being committed on every
                    // state change.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        if (!hasShadowTitle) {
                            val shadowConfig =
                                mRootView.findViewById<PetShadowLayout>(R.id.pet_shadow_layout)
                                    .getShadowConfig()
                            shadowConfig?.setBlurRadius(4f)?.setYOffset(3f)?.commit()
                            hasShadowTitle = true
                        }
                    } else {
                        if (hasShadowTitle) {
                            val shadowConfig =
                                mRootView.findViewById<PetShadowLayout>(R.id.pet_shadow_layout)
                                    .getShadowConfig()
                            shadowConfig?.setBlurRadius(0f)?.setYOffset(0f)?.commit()
                            hasShadowTitle = false
                        }
                    }
                }
            })

    }

    /**
     * True while the title shadow is shown; only the scroll listener reads or writes it.
     */
    private var hasShadowTitle = false

    /**
     * Each time the fragment is shown it reloads the Lego data and resumes the card manager, which
     * onFragmentHide pauses again.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        legoRefresh()
        lego?.cardManager?.onResume()
        PetUbt.trackPage(PetPageUbtLogValues.PET_HOME_PAGE_UBT)
        if (accountService?.isLogin() == true) {
            mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)?.visibility = View.GONE
        } else {
            // For a logged-out user, the login banner appears after a 1000 ms delay. The delayed
            // action sets it visible without checking login again; onLoginSuccess or the close
            // button hides it later.
            mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)
                ?.postDelayed({
                    mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)?.visibility =
                        View.VISIBLE
                }, 1000)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.cardManager?.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_home"), null)
    }


    /**
     * Set to true after the first data dispatch, so the page-load finish time is reported once per
     * fragment instance.
     */
    private var isLoadPage = false
    override fun onResume() {
        super.onResume()
        if (accountService?.isLogin() == true) {
            viewModel.fetchMsgNumber()
        }

        // A coordinate of exactly 0.0 on either axis counts as no location yet, and only then is a
        // one-time location request made.
        val latitude = LocationManager.getInstance().latLng.latitude
        val longitude = LocationManager.getInstance().latLng.longitude
        if (latitude == 0.0 || longitude == 0.0) {
            Logger.debugWithTag("直播模块", "onResume无经纬度------")
            LocationManager.getInstance().getOnceLocation(
                activity,
                object : LocationListener {
                    override fun onLocationSuccess(location: AMapLocation?) {
                        Logger.debugWithTag(
                            "直播模块",
                            "经纬度信息" + location?.latitude + "----" + location?.longitude
                        )
                        // Elvis binds tighter than !=, so a null location or latitude counts as
                        // 0.0 and causes no refresh. For example, latitude 31.2 refreshes, while
                        // null does not.
                        if (location?.latitude ?: 0.0 != 0.0) {
                            legoRefresh()
                        }
                    }

                    override fun onLocationFail(errorCode: Int, msg: String?) {
                        Logger.debugWithTag("直播模块", "定位获取失败$errorCode----$msg")
                    }
                })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations from onViewCreated, so neither the account service nor the tab
        // manager keeps a reference to this fragment after its view is gone.
        accountService?.unregisterObserver(this)
        //删除tab切换接口
        RegisterManager.getInstance().removeTabChangeListener(tabChangeListener)
    }


    /***
     * 初始化监听
     */
    private fun initListener() {
        // Opens the apply flow with the host activity; requireActivity throws if the fragment is
        // detached when clicked.
        applyPetHouse?.setOnClickListener {
            MPassUtils.goApplyCatHouse(requireActivity())
        }
        shareWeXinFriend?.setOnClickListener {
        }
        shareWeXinCircle?.setOnClickListener {
            HMUIToast.toast(requireActivity(), "分享微信朋友圈")
        }

        //登录点击事件
        mRootView?.findViewById<TextView>(R.id.iv_login)?.setOnClickListener {
            AccountUtils.login(requireContext())
        }
        //关闭登录事件
        mRootView?.findViewById<ImageView>(R.id.iv_close_login)?.setOnClickListener {
            mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)?.visibility = View.GONE
        }
    }




    override fun onLoginCancel() {
        Logger.debugWithTag("登录", "取消登录")
    }

    override fun onLoginFailure() {
        Logger.debugWithTag("登录", "登录失败")
    }

    /**
     * Hides the banner, reloads the page for the new account and fetches the message count now
     * that a user is logged in.
     */
    override fun onLoginSuccess() {
        Logger.debugWithTag("登录", "登录成功")

        mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)?.visibility = View.GONE

        legoRefresh()
        viewModel.fetchMsgNumber()
    }

    /**
     * Also called from handleErrorBaseTokenValid when the token is invalid, not only by the
     * account service.
     */
    override fun onLogout() {
        mRootView?.findViewById<RelativeLayout>(R.id.rl_login_layout)?.visibility = View.VISIBLE
        Logger.debugWithTag("登录", "退出登录")

        //刷新页面
        legoRefresh()

        //退出登录清空tab消息数量展示
        val bottomTabService = HelloRouter.getService(IBottomTabService::class.java)
        // Passing 0 with NUMBER style clears the petCircle tab count that was shown for the
        // previous user.
        bottomTabService?.showMsgNumberByTag("petCircle", 0, BottomDotStyle.NUMBER)
    }


    /**
     * 注册底部tab选项 基础资料
     * @param context
     * @param title 标签
     * @param unSelectResId 未选择的资源id
     * @param selectResId 已选择的资源id
     * @param index 排序
     * @param subTag 子标签
     *
     */
    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        subTag: String
    ) {
        // Builds the unselected and selected looks from the same title and text size 10; they
        // differ only in color resource and icon. Both are then registered with the tab manager
        // under index and subTag.
        val resources = context.resources

        val unSelectItem = RegisterItemData().apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.home_tab_unselect_color,
                    null
                )
            )
            setTitle(title)
            setTextSize(10)
            setIconRes(unSelectResId)
        }

        val selectItem = RegisterItemData().apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.home_tab_select_color,
                    null
                )
            )
            setTitle(title)
            setTextSize(10)
            setIconRes(selectResId)
        }

        val registerData = RegisterData().apply {
            setIndex(index)
            setTag(subTag)
            setSelectData(selectItem)
            setUnSelectData(unSelectItem)
        }

        RegisterManager.getInstance().addRegisterData(registerData)
    }


    /**
     * The refresh animation is ended first, so a failure never leaves the header spinning.
     */
    override fun onFetchDataFailed(code: Int, msg: String?) {
        smartRefreshLayout?.finishRefresh()
        handleErrorBaseTokenValid(code, msg)
    }

    /**
     * 处理异常的token
     */
    private var failedCallback: LogoutCommand.Callback? = null
    /**
     * The callback is built once and reused, so its reLoadCount lasts for the fragment's whole
     * lifetime.
     */
    private fun handleErrorBaseTokenValid(code: Int, msg: String?) {
        if (failedCallback == null) {
            failedCallback = object : LogoutCommand.Callback {
                var reLoadCount = 0
                override fun onFailed(code: Int, msg: String?) {
                    // Shows the error view only when no content has ever been shown; with cached
                    // or earlier data, the failure stays silent.
                    if (withCache != true) {
                        errorOrLoadingView?.loadError()
                    }
                }

                override fun isDestroy(): Boolean {
                    // Lets the logout command stop once the host activity is finishing or
                    // destroyed.
                    return mActivity.isFinishing || mActivity.isDestroyed
                }

                override fun onLogoutFinish() {
                    // Post-increment: the first call sees 0 < 1 and reloads, leaving reLoadCount
                    // at 1. Every later call sees 1 or more and does nothing, so there is at most
                    // one retry after a token logout.
                    if (reLoadCount++ < 1) {
                        lego?.requestData(true)
                    }
                }

            }
        }
        //非退出登录code不需要重新登录
        if (!inValidToken(code)) {
            failedCallback?.onFailed(code, null)
            return
        }
        // Runs the logout command, immediately updates the UI as onLogout does, then shows the
        // server message as a toast.
        LogoutCommandImpl(context, failedCallback)
            .execute()
        onLogout()
        ToastUtils.showShort(msg)
    }

    /**
     * Marks content as present so later failures keep it, and makes the refresh layout visible
     * before ending the refresh.
     */
    override fun onFetchDataSuccess() {
        errorOrLoadingView?.hide()
        smartRefreshLayout?.visible()
        smartRefreshLayout?.finishRefresh()
        withCache = true
    }


    //获取mock数据 日历
    private fun mockCalander(): com.alibaba.fastjson.JSONObject {
        // A fixed seven-day calendar payload is parsed into a JSONObject, and a dslUrl string is
        // added after parsing.
        val data = """{"baseQuantity":80,"keyword":"3","content":"还差1天就连续投喂 3 周啦！","dates":[{"date":"12.23","tips":"今天已投喂30克，再投喂30克就能喂饱一只猫！","catFeedCount":1,"feedQuantity":90},{"date":"12.24","tips":"今天已投喂40克，再投喂30克就能喂饱一只猫！","catFeedCount":2,"feedQuantity":190},{"date":"12.25","tips":"今天已投喂50克，再投喂30克就能喂饱一只猫！","catFeedCount":3,"feedQuantity":250},{"date":"12.26","tips":"今天已投喂60克，再投喂30克就能喂饱一只猫！","catFeedCount":4,"feedQuantity":330},{"date":"12.27","tips":"今天已投喂70克，再投喂30克就能喂饱一只猫！","catFeedCount":0,"feedQuantity":20},{"date":"12.28","tips":"今天已投喂80克，再投喂30克就能喂饱一只猫！","catFeedCount":0,"feedQuantity":70},{"date":"12.29","tips":"今天已投喂90克，再投喂30克就能喂饱一只猫！","catFeedCount":0,"feedQuantity":0}]}"""
        val jsonObject = JSONObject.parseObject(data)
        jsonObject["dslUrl"] =
            "https://resource.example/45876055b76c112c320a7d7cf0ab45eb.json?supportVersion=1.0.0&md5=45876055b76c112c320a7d7cf0ab45eb&timestamp=20221224-154555&engine=1&scene=pet_home&subScene=calendar&logic=1"
        return jsonObject
    }

    //获取mock数据 问卷
    private fun mockSurvey(): com.alibaba.fastjson.JSONObject {
        // Same pattern for a survey payload with six options. Their vote counts 2+1+3+1+3+0 add up
        // to totalVoteNum 10, and their percents to 100.
        val data = """{"name":"你希望我们帮忙提供哪些服务呢？","optionType":1,"isVote":0,"id":"","totalVoteNum":10,"options":[{"content":"上门救助猫咪","voteNum":2,"id":"","percent":20},{"content":"专业医院支持","voteNum":1,"id":"","percent":10},{"content":"上门救助猫咪","voteNum":3,"id":"","percent":30},{"content":"专业医院支持","voteNum":1,"id":"","percent":10},{"content":"上门救助猫咪","voteNum":3,"id":"","percent":30},{"content":"定期知识培训","voteNum":0,"id":"","percent":0}]}"""
        val jsonObject = JSONObject.parseObject(data)
        jsonObject["dslUrl"] =
            "https://resource.example/497a775f4b00f790f9d3284005a51372.json?supportVersion=1.0.0&md5=497a775f4b00f790f9d3284005a51372&timestamp=20221224-112950&engine=1&scene=pet_home&subScene=survey&logic=1"
        return jsonObject
    }

    /**
     * Returns four module entities in a fixed order. The calendar and survey carry parsed JSON and
     * moduleType 2, and the other two carry an empty Any. Calling it also turns on file and
     * console logging.
     */
    private fun createMockData(): MutableList<ModuleEntity> {
        val enable = true
        Logger.setFileEnabled(true)
        Logger.setConsoleEnabled(true)
        val list: MutableList<ModuleEntity> = ArrayList()
        list.add(ModuleEntity("pet_home_liveplayer", "宠物直播", enable, Any()))
        list.add(
            ModuleEntity(
                "pet_home_calendar",
                "宠物日历",
                enable,
                mockCalander()
            ).apply { moduleType = 2 }
        )
        list.add(
            ModuleEntity(
                "pet_home_survey",
                "宠物首页调查问卷",
                enable,
                mockSurvey()
            ).apply { moduleType = 2 }
        )
        list.add(ModuleEntity("pet_home_rank", "宠物首页好友排行", enable, Any()))
        return list
    }

    private val extensionCallBack = object : ExtensionCallBack() {
        override fun beforeCompose(list: List<ModuleEntity>?, dataSource: LegoDataSource) {
            // Only the first non-empty cache list counts, since withCache must still be null.
            // Later cache composes and empty lists leave the overlay as it is.
            if (withCache == null && LegoDataSource.CACHE_DATA_SOURCE == dataSource) {
                if (list != null && list.isNotEmpty()) {
                    withCache = true
                    errorOrLoadingView?.hide()
                }
            }
            // Any non-empty network list hides the overlay whatever withCache holds; an empty list
            // keeps the loading or error state.
            if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
                if (list != null && list.isNotEmpty()) {
                    errorOrLoadingView?.hide()
                }
            }
        }

        override fun onDataDispatchFinish() {
            super.onDataDispatchFinish()
            // isLoadPage makes pageLoadFinishTime pair with the start time from onViewCreated only
            // on the first dispatch.
            if (!isLoadPage) {
                HuskyAPM.pageLoadFinishTime(this@PetMainFragment)
            }
            isLoadPage = true
        }
    }

    /**
     * Only 103 and -10003 return true; every other code, including 0, is handled as an ordinary
     * failure.
     */
    private fun inValidToken(code: Int): Boolean {
        return when (code) {
            103, -10003 -> true
            else -> false
        }
    }
}
