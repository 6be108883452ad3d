/*
 * Shows a topic detail screen: a collapsing header with the promoter, topic text and tags, above
 * two PetCircleFragment post lists paged by ViewPager2 and TabLayout. init must run initView first
 * so mTopicId is read from the intent before initTabLayoutViewPager2 hands it to both fragments;
 * initEvent then wires clicks, refresh and the app-bar listener, and initObserver starts the
 * detail query and fills the header from the view model's LiveData. Pull-to-refresh re-queries the
 * detail and both lists, and a successful return from the publish screen switches to the first
 * tab. Page, tab, share and enjoy actions are tracked through PetRecTraceManager keyed by
 * mAdSource.
 */
package com.pet.circle.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetTopicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.AnimationUtil
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.adapter.PetTopicDetailTabAdapter
import com.pet.circle.main.adapter.PetTopicDetailTagsAdapter
import com.pet.circle.main.entity.TopicShareInfo
import com.pet.circle.main.entity.TopicUserDetail
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.vm.PetTopicDetailViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class PetTopicDetailActivity : BaseActivity(), IAccountService.Observer {
    /**
     * Holds one title per tab; its size sets the tab count, and its index order must match
     * tabFragment (new list first, hot list second).
     */
    private val tabTiles = mutableListOf("", "")
    private val topicNewFragment = PetCircleFragment()
    private val topicHotFragment = PetCircleFragment()
    private val tabFragment = arrayListOf<Fragment>()
    /**
     * Starts at 1, so the hot list (index 1) opens first; the mediator styles this index bold, and
     * onPageSelected keeps it current.
     */
    private var selectTabPosition = 1
    /**
     * Makes the first expanded app-bar callback set alphas directly instead of animating.
     */
    private var isFirstLoad = true

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var appBarLayoutChangeListener: AppBarLayout.OnOffsetChangedListener? = null

    private var currentFragment: Fragment? = null

    private var tagsAdapter: PetTopicDetailTagsAdapter? = null

    /**
     * Starts true so the first offset callback that is not fully collapsed takes the expanding
     * branch and sets up the header.
     */
    var isCollaps = true

    private val viewModel: PetTopicDetailViewModel by lazy {
        ViewModelProvider(this)[PetTopicDetailViewModel::class.java]
    }

    /**
     * Request code for the publish screen, matched in onActivityResult.
     */
    private val ENJOY_TOPIC_REQUEST = 100
    var mTopicId: String? = null
    private var mSourceFrom: String? = null
    private var mShareInfo: TopicShareInfo? = null
    private var mUserDetail: TopicUserDetail? = null
    private var mUserId: String = ""
    protected var mAdSource = "miaowa_app_index_topic_detail"

    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    private var statusHeight = 0

    override fun init() {
        // Order matters: initView sets mTopicId, which initTabLayoutViewPager2 passes to the
        // fragments and initObserver queries with.
        super.init()
        initView()
        initTabLayoutViewPager2()
        initEvent()
        initObserver()
    }

    override fun getContentView(): Int = R.layout.pet_topic_detail_activity

    override fun onResume() {
        super.onResume()
        // A missing topic id is tracked as an empty string, as in onPause.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.pageInTrack(mTopicId ?: "")
    }

    override fun onPause() {
        super.onPause()
        PetRecTraceManager.getRecTraceManager(mAdSource)?.pageOutTrack(mTopicId ?: "")
    }

    private fun initView() {
        //注册回调
        accountService?.registerObserver(this)

        initNavigation(this, false)
        statusHeight = ScreenUtils.getStatusBarHeight(this)
        val statusView = findViewById<View>(R.id.view_status)
        statusView.layoutParams.height = statusHeight
        // The intent extra wins; the deep-link query parameter with the same key is used only when
        // the extra is null or empty, and parsing errors are ignored.
        mTopicId = intent.getStringExtra(TOPIC_ID)
        mSourceFrom = intent.getStringExtra(SOURCE_FROM)
        intent?.data?.let {
            try {
                if (mTopicId.isNullOrEmpty()) mTopicId = it.getQueryParameter(TOPIC_ID)
            } catch (e: Exception) {

            }
        }
        // Refresh is pull-down only; paging stays with the fragments.
        findViewById<SmartRefreshLayout>(R.id.topic_refreshView)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.topic_refreshView)?.setRefreshHeader(ClassicsHeader(this))

        // checkIsLogin returns a nullable value, so null counts as logged out.
        setEnjoyStatus(PetCircleUIHelper.checkIsLogin() == true)
    }

    /**
     * 设置吐槽状态，登录 或 未登录
     */
    private fun setEnjoyStatus(isLogin: Boolean) {
        // Logged in shows the user's avatar and hides view1; logged out hides the avatar and shows
        // view1. onLoginSuccess calls this again with true.
        if (isLogin) {
            Glide.with(this).load(PetCircleUtils.userAvatarUrl(this)).dontAnimate().into(findViewById<View>(R.id.include_enjoy)?.findViewById<RoundedImageView>(R.id.riv_enjoy_avatar))
            findViewById<View>(R.id.include_enjoy)?.findViewById<TextView>(R.id.tv_enjoy_text)?.text = ""
            findViewById<View>(R.id.include_enjoy)?.findViewById<RoundedImageView>(R.id.riv_enjoy_avatar)?.visibility = View.VISIBLE
            findViewById<View>(R.id.include_enjoy)?.findViewById<View>(R.id.view1)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.include_enjoy)?.findViewById<TextView>(R.id.tv_enjoy_text)?.text = ""
            findViewById<View>(R.id.include_enjoy)?.findViewById<RoundedImageView>(R.id.riv_enjoy_avatar)?.visibility = View.GONE
            findViewById<View>(R.id.include_enjoy)?.findViewById<View>(R.id.view1)?.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化标签列表Adapter
     */
    private fun initTagsAdapter(tagList: ArrayList<String>?) {
        // A null list leaves any tags already shown in place.
        if (null == tagList) return
        // The adapter and horizontal layout manager are set up once, on the first non-null list;
        // later detail results only swap its data.
        if (null == tagsAdapter) {
            tagsAdapter = PetTopicDetailTagsAdapter(tagList)
            val mRecyclerView = findViewById<View>(R.id.include_top_info)?.findViewById<RecyclerView>(R.id.rv_tags)
            mRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<View>(R.id.include_top_info)?.findViewById<RecyclerView>(R.id.rv_tags)?.adapter = tagsAdapter
        } else {
            tagsAdapter?.setData(tagList)
        }
    }

    private fun initTabLayoutViewPager2() {
        //添加Tab
        tabTiles.forEach {
            findViewById<TabLayout>(R.id.topic_tabLayout).addTab(findViewById<TabLayout>(R.id.topic_tabLayout).newTab().setText(it))
        }
        topicNewFragment.apply {
            // Type and mode values are passed to the fragment as they stand; the hot fragment gets
            // 9 and "3".
            setCricleType(8)
            circleMode = "4"
            setTopicId(mTopicId)
        }
        tabFragment.add(topicNewFragment)

        topicHotFragment.apply {
            setCricleType(9)
            circleMode = "3"
            setTopicId(mTopicId)
        }
        tabFragment.add(topicHotFragment)

        // When not logged in, both fragments get the empty default user id.
        if (PetCircleUIHelper.checkIsLogin() == true) mUserId = PetCircleUtils.userId(this).toString()
        topicNewFragment.setUserId(mUserId)
        topicHotFragment.setUserId(mUserId)

        // Matches selectTabPosition 1 until onPageSelected changes it.
        currentFragment = topicHotFragment

        val adapter = PetTopicDetailTabAdapter(supportFragmentManager, lifecycle)
        adapter.setFragmentList(tabFragment)
        findViewById<ViewPager2>(R.id.topic_viewPager2).adapter = adapter

        //tabLayout与ViewPager2绑定
        tabLayoutMediator = TabLayoutMediator(findViewById(R.id.topic_tabLayout), findViewById(R.id.topic_viewPager2), { tab, position ->
            tab.customView = LayoutInflater.from(this).inflate(R.layout.pet_topic_detail_tab_layout, null)
            // The mediator callback inflates a custom tab view per position and styles it bold and
            // black when it equals selectTabPosition, grey otherwise.
            val textView = tab.customView?.findViewById<TextView>(R.id.tv_tab_name)
            textView?.text = tabTiles[position]
            if (position == selectTabPosition) {
                textView?.typeface = Typeface.DEFAULT_BOLD
                textView?.setTextColor(ContextCompat.getColor(this@PetTopicDetailActivity, R.color.color_black_bg))
            } else {
                textView?.typeface = Typeface.DEFAULT
                textView?.setTextColor(ContextCompat.getColor(this@PetTopicDetailActivity, R.color.color_999999))
            }

        })
        tabLayoutMediator?.attach()

        // After setup, selection changes restyle the custom views through updateTabViewItem;
        // reselecting does nothing.
        findViewById<TabLayout>(R.id.topic_tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabViewItem(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabViewItem(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // Explicitly selects the starting tab so the pager shows the hot list.
        findViewById<TabLayout>(R.id.topic_tabLayout)?.getTabAt(selectTabPosition)?.select()

        findViewById<ViewPager2>(R.id.topic_viewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps currentFragment and selectTabPosition in step with the visible page, and
                // logs each page change with its index.
                currentFragment = tabFragment[position]
                selectTabPosition = position
                PetRecTraceManager.getRecTraceManager(mAdSource)?.topicDetailTabClickTrace(position, mTopicId ?: "")
            }
        })
    }

    private fun initEvent() {

        // One-shot: the listener removes itself on the first layout pass. Page height is view_page
        // minus the status bar and title bar, e.g. 2000 - 60 - 150 = 1790, passed to both
        // fragments.
        findViewById<View>(R.id.view_page)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<View>(R.id.view_page)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val pageHeight: Int = (findViewById<View>(R.id.view_page).height - statusHeight - findViewById<View>(R.id.cl_title).height)
                topicNewFragment.setPageHeight(pageHeight)
                topicHotFragment.setPageHeight(pageHeight)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.topic_refreshView)?.setOnRefreshListener {
            //开始刷新详情和帖子列表
            viewModel.queryTopicDetail(mTopicId)
            topicNewFragment.refreshDataToTop()
            topicHotFragment.refreshDataToTop()
        }

        findViewById<View>(R.id.cl_title)?.findViewById<ImageView>(R.id.iv_back)?.clickWithTrigger {
            finish()
        }

        findViewById<View>(R.id.cl_title)?.findViewById<ImageView>(R.id.iv_share)?.clickWithTrigger {
            share()
        }

        /**
         * 用户头像
         */
        findViewById<View>(R.id.cl_title)?.findViewById<RoundedImageView>(R.id.riv_avatar)?.clickWithTrigger { view ->
            val isHidden = findViewById<View>(R.id.cl_title)?.findViewById<ConstraintLayout>(R.id.cl_promoter)?.alpha == 0f
            //隐藏状态，不跳转
            if (isHidden) return@clickWithTrigger
            // Reached only while cl_promoter is not fully transparent; does nothing until a detail
            // result has set mUserDetail.
            mUserDetail?.id?.let {
                PetCircleUIHelper.jumpNativeMyCatPage(view.context, it)
            }
        }

        /**
         * 用户昵称
         */
        findViewById<View>(R.id.cl_title)?.findViewById<TextView>(R.id.tv_nickName)?.clickWithTrigger { view ->
            val isHidden = findViewById<View>(R.id.cl_title)?.findViewById<ConstraintLayout>(R.id.cl_promoter)?.alpha == 0f
            //隐藏状态，不跳转
            if (isHidden) return@clickWithTrigger

            //                跳转到宠物详情页面
            mUserDetail?.id?.let {
                // Same rule as the avatar: no jump while the promoter block is hidden or before
                // the user detail has loaded.
                PetCircleUIHelper.jumpNativeMyCatPage(view.context, it)
            }
        }

        //吐槽
        findViewById<View>(R.id.include_enjoy)?.clickWithTrigger {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.topicDetailEnjoy(mTopicId ?: "")
            // checkUserLogin guards the publish jump; the request code lets onActivityResult
            // switch to the new-posts tab after a post is made.
            PetCircleUIHelper.checkUserLogin(this@PetTopicDetailActivity) {
                HelloRouter.createPathRequest(this, "/pet/publish").apply {
                    putExtra("pet_enjoy_topic", findViewById<TextView>(R.id.tv_topic_content).text.toString())
                    putExtra("pet_enjoy_topic_id", mTopicId)
                    putExtra("from", "miaowa_topic")
                    putExtra("sceneSource", "3")
                    setRequestCode(ENJOY_TOPIC_REQUEST)
                }.start()
            }
        }

        // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). With a range of
        // 300, offset -300 takes the collapsed branch and -120 the expanded one. isCollaps makes
        // each transition fire once, and the animation callbacks recheck it so a quick reverse
        // scroll does not fade in the wrong view.
        appBarLayoutChangeListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val absOffset:Int = Math.abs(verticalOffset)
            if (absOffset >= appBarLayout.totalScrollRange) {
                if (!isCollaps) {
                    isCollaps = true
                    AnimationUtil.hideViewAlpha(findViewById(R.id.cl_promoter)) {
                        if (isCollaps) AnimationUtil.showViewAlpha(findViewById(R.id.include_topic_title))
                    }
                }
            } else {
                if (isCollaps) {
                    isCollaps = false
                    // The first expanded callback snaps alphas: topic title hidden, promoter
                    // shown.
                    if (isFirstLoad) {
                        isFirstLoad = false
                        findViewById<View>(R.id.include_topic_title).alpha = 0f
                        findViewById<ConstraintLayout>(R.id.cl_promoter).alpha = 1f
                    } else {
                        AnimationUtil.hideViewAlpha(findViewById(R.id.include_topic_title)) {
                            if (!isCollaps) AnimationUtil.showViewAlpha(findViewById(R.id.cl_promoter))
                        }
                    }
                }
            }
        }
        // The listener is kept in a field so onDestroy can remove the same instance.
        findViewById<AppBarLayout>(R.id.app_bar_layout)?.addOnOffsetChangedListener(appBarLayoutChangeListener)
    }

    private fun initObserver() {
        // The query starts before the observers are registered; LiveData still delivers the value
        // to them once the activity is active.
        viewModel.queryTopicDetail(mTopicId)

        viewModel.detailInfoLiveData.observe(this) { topicDetail ->
            findViewById<SmartRefreshLayout>(R.id.topic_refreshView)?.finishRefresh()

            // Each result also ends any running pull-to-refresh. User and topic parts are applied
            // only when present, so a missing part keeps what was shown before.
            topicDetail.userDetail?.let {
                mUserDetail = it
                Glide.with(this).load(it.avatar).dontAnimate().into(findViewById<View>(R.id.cl_title)?.findViewById<RoundedImageView>(R.id.riv_avatar))
                it.nickName?.let { nickName ->
                    findViewById<View>(R.id.cl_title)?.findViewById<TextView>(R.id.tv_nickName)?.text = "$nickName"
                }
            }
            topicDetail.topicDetail?.let {
                Glide.with(this).load(it.avatar).into(findViewById<View>(R.id.include_topic)?.findViewById(R.id.iv_tag))
                findViewById<View>(R.id.include_topic)?.findViewById<TextView>(R.id.tv_topic_content)?.text = it.topic
                // The topic text is written both to the header and to the compact title shown when
                // collapsed.
                findViewById<View>(R.id.cl_title)?.findViewById<View>(R.id.include_topic_title)?.findViewById<TextView>(R.id.tv_topic_content)?.text = it.topic
                Glide.with(this).load(it.tagImgUrl).into(findViewById<View>(R.id.include_topic)?.findViewById(R.id.iv_topic_tag))
                // The topic text is also handed to both fragments.
                initTagsAdapter(it.tags as ArrayList<String>?)
                topicNewFragment.setEnjoyTopic(it.topic)
                topicHotFragment.setEnjoyTopic(it.topic)
            }
            // Replaced on every result, even with null; share() then falls back to empty strings.
            mShareInfo = topicDetail.shareInfo
        }
        viewModel.errorLiveData.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.topic_refreshView)?.finishRefresh()
            //线下活动的时候隐藏分享
            if (it.code == 6001) {
                // Errors with any other code only stop the refresh.
                setTopicLineStatus(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the publish request selects the new-posts tab; the pager
        // then follows through the mediator.
        if (resultCode == Activity.RESULT_OK && requestCode == ENJOY_TOPIC_REQUEST) {
            selectTabPosition = 0
            findViewById<TabLayout>(R.id.topic_tabLayout)?.getTabAt(selectTabPosition)?.select()
        }
    }

    /**
     * Mirrors the mediator's styling so selected and unselected tabs keep the same look after
     * setup.
     */
    private fun updateTabViewItem(tab: TabLayout.Tab?, isSelect: Boolean) {
        val textView = tab?.customView?.findViewById<TextView>(R.id.tv_tab_name)
        when {
            isSelect -> {
                textView?.typeface = Typeface.DEFAULT_BOLD
                textView?.setTextColor(ContextCompat.getColor(this, R.color.color_black_bg))
            }
            else -> {
                textView?.typeface = Typeface.DEFAULT
                textView?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            }
        }
    }

    /**
     * 分享
     */
    private fun share() {
        // The share tap is tracked before the login check, so it is logged even for users who are
        // not logged in.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.topicDetailShareTrace(mTopicId ?: "")
        PetCircleUIHelper.checkUserLogin(this) {
            val shareData = DynamicShareData().also {
                it.shareUserId = PetCircleUtils.userId(this).toString()
                it.topicId = mTopicId
                it.title = mShareInfo?.title ?: ""
                it.desc = mShareInfo?.subTitle ?: ""
                it.shareUrl = mShareInfo?.jumpLink ?: ""
                val imgUrl = mShareInfo?.imgUrl ?: ""
                // The share image is requested at 80x80 through PetOssUtils only when an image URL
                // exists; otherwise it stays empty.
                it.imgPath = if (imgUrl.isEmpty()) "" else PetOssUtils.buildImageUrlWithFormat(imgUrl, 80, 80, "")
                it.shareForm = "topic_detail_share"
                it.shareType = "5"
            }
            // dslUrl may be null when no share info has loaded.
            PetTopicShareAlert(this, mShareInfo?.dslUrl, shareData).show()
        }
    }

    /**
     * @param isOnLine 线上活动分享按钮显示、线下活动分享按钮隐藏
     */
    private fun setTopicLineStatus(isOnLine: Boolean) {
        // true shows the share area and hides the offline block; false does the reverse.
        when (isOnLine) {
            true -> {
                findViewById<View>(R.id.cl_title)?.findViewById<ConstraintLayout>(R.id.cl_right_title)?.visibility = View.VISIBLE
                findViewById<View>(R.id.include_topic_offline)?.visibility = View.GONE
            }
            else -> {
                findViewById<View>(R.id.cl_title)?.findViewById<ConstraintLayout>(R.id.cl_right_title)?.visibility = View.GONE
                findViewById<View>(R.id.include_topic_offline)?.visibility = View.VISIBLE
            }
        }
    }

    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        try {
            context?.let {
                // On API 23 and above the status bar is made transparent with dark icons; older
                // versions only set fitsSystemWindows. Any error is printed and ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem)
                        .init()
                } else {
                    ImmersionBar.with(context).fitsSystemWindows(fitSystem).init()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes what the init steps registered: the account observer, the mediator, the app-bar
     * listener and ImmersionBar.
     */
    override fun onDestroy() {
        super.onDestroy()
        //注销回调
        accountService?.unregisterObserver(this)
        tabLayoutMediator?.detach()
        appBarLayoutChangeListener?.let {
            findViewById<AppBarLayout>(R.id.app_bar_layout)?.removeOnOffsetChangedListener(it)
        }
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onLogout() {
    }

    /**
     * Only login success updates the screen, refreshing the enjoy entry with the avatar; the other
     * account callbacks do nothing.
     */
    override fun onLoginSuccess() {
        setEnjoyStatus(true)
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    /**
     * Returning false disables the base activity's transition.
     */
    override fun hasTransition(): Boolean {
        return false
    }

    companion object {
        /**
         * TOPIC_ID serves as both the intent extra key and the deep-link query parameter name.
         */
        const val TOPIC_ID = "topicId"
        const val SHARE_SOURCE = "SHARE_SOURCE"
        const val SOURCE_FROM = "sourceFrom"
    }

}
