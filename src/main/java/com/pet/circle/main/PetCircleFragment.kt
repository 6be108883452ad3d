/*
 * Hosts a scrollable feed of circle posts in a RecyclerView inside a SmartRefreshLayout, with
 * behaviour that branches on the integer circleType set before the view is built. initView wires
 * the views, event listeners and LiveData observers, then calls refreshData. refreshData shows an
 * offline page, runs the follow-specific path for type 6, or asks the view model to reload, and
 * the view model's list LiveData then replaces or appends adapter rows. Row actions come back
 * through the PetCircleUIListener overrides, which mostly check login, call the view model and
 * pass a callback object bound to this fragment and the row position. Lifecycle and hidden-state
 * callbacks pause and resume the shared video player, and onDestroy releases listeners, the
 * account observer and the cached players for this circle type.
 */
package com.pet.circle.main

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.support.alert.circle.SupportCircleOptionDialog
import com.hello.pet.support.alert.wukong.PetUserJubaoAlert
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.LoadingUtil
import com.hello.petplayer.IPlayer
import com.hello.petplayer.manager.PetCircleExoPlayerCache
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.ui.utils.dp2px
import com.pet.circle.main.adapter.PetCircleAdapter
import com.pet.circle.main.adapter.PetCircleVideoViewHolder
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.entity.Record
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.fragment.PetCircleInputFragment
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.vm.PetCircleViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.pet.circle.main.showNewDynamicNotify as showNewDynamicNotifyUpdate
import com.pet.circle.main.showRecommendListV as loadRecommendList

class PetCircleFragment : BaseFragment(), IAccountService.Observer, PetCircleUIListener {

    @JvmField
    val TAG = "PetCircleFragment"

    /**
     * Created lazily on first use in initContentView, where this fragment registers as an
     * observer; onDestroy unregisters it. Its callbacks arrive in onLoginSuccess and onLogout.
     */
    private val accountService: IAccountService? by lazy { PetCircleAccountServiceProvider() }
    /**
     * Scoped to this fragment's ViewModelStore through ViewModelProvider(this). It is first
     * touched in initContentView, which pushes the circle type and topic id into it.
     */
    internal val viewModel: PetCircleViewModel by lazy { ViewModelProvider(this).get(PetCircleViewModel::class.java) }

    /**
     * Built when the fragment is constructed, with this fragment as its UI listener. Other code
     * reaches it through getCircleAdapter.
     */
    val adapter = PetCircleAdapter(this)

    /**
     * Collects every event listener registered in initEvent so that onDestroy can release them all
     * in one call.
     */
    private var eventCollection = PetCircleEvent.PetCircleEventCollection()

    /**
     * Set in preViewVideo when the full-screen player opens. onResume clears it with
     * compareAndSet, so the in-feed player restarts only once per full-screen visit.
     */
    private val fromFullScreenVideo = AtomicBoolean(false)

    /**
     * Added to the RecyclerView in initContentView and given its inner listener in initEvent. The
     * list observer also uses it to start the target video after a full reload.
     */
    private val scrollListener = PetCircleScrollListener()

    /**
     * 当前是否隐藏
     */
    private var fragmentHidden = false

    /**
     * Defaults to 5 and must be set through setCricleType before initView. initContentView copies
     * it into the adapter and view model once and picks layout tweaks from it, so a later change
     * does not reach them.
     */
    var circleType = 5

    /**
     * Passed unchanged to every viewModel.refreshData and loadMore call.
     */
    internal var circleMode = "recommend"

    /**
     * Handed to the adapter as the target user in initContentView and used for ad-source keys. For
     * types 5 and 14 it is replaced by the logged-in id and cleared on logout.
     */
    var mUserId: String = ""

    private var mEnjoyTopic: String? = null

    /**
     * Sent to the view model and adapter at view setup and put into the comment sheet's arguments.
     * An empty string stands in wherever it is null.
     */
    var mEnjoyTopicId: String? = null

    /**
     * 圈子的整页高度
     */
    private var mPageHeight = 0

    /**
     * Filled by refreshFollowList. After a full reload, a value above 0 shows the new-dynamic
     * banner for type 6 and hides ll_dynamic_notify for the other types.
     */
    var mFollowRedNum = 0

    /**
     * Header text that goes with the recommend list when the list arrives for direction 0.
     * refreshFollowList resets it.
     */
    private var mRecommendTip = "关注的人的猫友圈都看完啦～"

    var mStatusBarHeight = 0

    /**
     * For type 6 the first refreshData call only clears this flag and returns, so the follow path
     * starts on the next refresh. The offline branch also clears it.
     */
    var isFirstLoad = true
    /**
     * Receives the raw records of every full reload (refresh types 0 and 2), null included.
     */
    var petCircleCallBack: PetCircleCallBack? = null

    override fun getContentViewId() = R.layout.pet_circle_fragment_layout

    /**
     * The order matters: initContentView configures the adapter, view model and views that
     * initEvent and initObserver then look up, and observers are attached before the first refresh
     * asks for data.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        if (rootView == null) {
            return
        }
        initContentView(rootView) // 初始化view
        initEvent()
        initObserver()
        Logger.debug("circle-----> initView")
        refreshData(false)
    }

    /**
     * 初始化View
     * @param rootView
     */
    private fun initContentView(rootView: View) {
        if (rootView == null) {
            return
        }
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(rootView.context)
        accountService?.registerObserver(this)
        rootView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Caps image width at the screen width minus 40dp. For example, a 1080px-wide screen at
        // density 3 gives 1080 − 120 = 960px.
        mActivity?.let { adapter.setImageMaxWidth(ScreenUtils.getScreenWidth(it) - dp2px(40)) }

        // These values are copied only at this point. The setters further down change the
        // fragment's fields but do not push new values into the adapter or view model.
        adapter.setViewModel(viewModel)
        adapter.setCricleType(circleType)
        viewModel.setCircleType(circleType)

        viewModel.setMTopicId(mEnjoyTopicId)
        adapter.setTargetUserId(mUserId)
        adapter.setBelongTopId(mEnjoyTopicId ?: "")

        // Kept in mLayoutManager so that toToprefreshData can read the first visible position.
        mLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = mLayoutManager
            adapter = this@PetCircleFragment.adapter
        }
        (rootView.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as? SimpleItemAnimator).run {
            this?.supportsChangeAnimations = false
        }

        rootView.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).run {

            // Load-more starts enabled. The enable-load-more LiveData and setNoLoginView switch it
            // on and off later.
            this.setEnableLoadMore(true)
            this.setRefreshHeader(ClassicsHeader(activity))
            this.setRefreshFooter(ClassicsFooter(activity))
        }

        rootView.findViewById<ImageView>(R.id.imagePublish).run { visibility = View.VISIBLE }

        // Types 5 and 14 fetch the unread-message count and switch mUserId to the logged-in user;
        // the adapter already received its target id above. Types 7, 8 and 9 hide the publish
        // button and turn off pull-to-refresh. Other types keep the defaults.
        when (circleType) {
            5, 14 -> {
                viewModel.refreshUnReadMsgCount()
                context?.let {
                    mUserId = PetCircleUtils.userId(it).toString()
                }
            }
            7, 8, 9 -> {
                rootView.findViewById<ImageView>(R.id.imagePublish).run { visibility = View.GONE }
                rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).run { setEnableRefresh(false) }
            }
        }
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getNavBarHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 是否为手动下拉
     */
    private fun refreshData(isManual: Boolean) {
        if (context != null) {
            // 判断网络
            if (!NetUtils.isNetworkAvailable(context)) {
                showNoNetView()
                // The delayed hide runs in lifecycleScope, so it is cancelled if the fragment's
                // lifecycle ends first.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(500L)
                    withContext(Dispatchers.Main) {
                        PetCircleHideLoadingAction(this@PetCircleFragment).invoke(this)
                    }
                }
                isFirstLoad = false
                return
            } else {
                hideNoNetView()
            }
        }
        if (isManual) {
            context?.let {
                // The ad source is derived from the context, circle type and user id. The publish
                // click uses the same key for tracking.
                val adSource = PetCircleUtils.getAdSource(it, circleType, mUserId)
                PetRecTraceManager.getRecTraceManager(adSource)?.release(adSource)
            }
        }
        val activity = activity ?: return
        if (circleType == 6) {
            if (isFirstLoad) {
                isFirstLoad = false
                Logger.debug("circle-----> isFirstLoad")
                return
            }
            Logger.debug("circle-----> refreshData")
            followRefreshData()
        } else {
            viewModel.refreshData(activity, false, mUserId, circleMode)
        }
    }

    internal var mLayoutManager: LinearLayoutManager? = null
    var inputFragment: PetCircleInputFragment? = null
    /**
     * Starts as null, so the first translationAnimator call always animates, whichever direction
     * it asks for.
     */
    private var mShowPublishView: Boolean? = null

    /**
     * Holds the delayed job that animates the publish button after scrolling stops, so that a new
     * drag can cancel it.
     */
    private var showPublish: Job? = null
    private var noNetView: View? = null


    /**
     * 没有网络时展示的提示页面
     */
    private fun showNoNetView() {
        // The page is inflated and added to the root only once; later calls just make it visible
        // again. Its reload button shows loading and runs a manual refresh, which hides the page
        // once the network is back.
        if (this.noNetView == null) {
            this.noNetView =  LayoutInflater.from(context)
                .inflate(R.layout.pet_circle_no_network, null, false)
            mRootView.addView(this.noNetView)
            mRootView.findViewById<View>(R.id.tv_reload)?.run {
                setOnClickListener {
                    showLoading()
                    Logger.debug("circle-----> showNoNetView")
                    refreshData(true)
                }
            }
        } else {
            this.noNetView?.visibility = View.VISIBLE
        }
    }

    /**
     * 从没网状态刷新成功时隐藏提示页面
     */
    private fun hideNoNetView() {
        this.noNetView?.visibility = View.GONE
    }

    /**
     * Jumps to the top without animation, then runs a manual refresh, which also resets the rec
     * trace for this feed.
     */
    fun refreshDataToTop() {
        mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            this.scrollToPosition(0)
        }
        Logger.debug("circle-----> refreshDataToTop")
        refreshData(true)

    }

    /**
     * 关注数据刷新
     */
    private fun followRefreshData() {
        if (!checkLoginForFollow()) {
            return
        }
        if (context != null) {
            viewModel.queryFollowNum(context!!) {
                val followerNumber = it?.followerNumber ?: 0
                if (followerNumber > 0) {
                    refreshFollowList()
                } else {
                    context?.let { ctx -> viewModel.initRefreshRecommendList(1, PetCircleUtils.userId(ctx).toString()) }
                }
            }
        }
    }

    private fun checkLoginForFollow(): Boolean {
        if (PetCircleUIHelper.checkIsLogin() == false) {
            setNoLoginView(true)
            return false
        }
        setNoLoginView(false)
        return true
    }

    /**
     * true hides the feed, ends any refresh still in progress and disables both gestures. false
     * restores the feed and re-enables them. The no-follow layout is hidden in both cases.
     */
    private fun setNoLoginView(isNoLogin: Boolean) {
        if (isNoLogin) {
            mRootView?.findViewById<View>(R.id.include_no_login)?.visibility = View.VISIBLE
            mRootView?.findViewById<View>(R.id.include_no_follow_layout)?.visibility = View.GONE
            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableRefresh(false)
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(false)
        } else {
            mRootView?.findViewById<View>(R.id.include_no_login)?.visibility = View.GONE
            mRootView?.findViewById<View>(R.id.include_no_follow_layout)?.visibility = View.GONE
            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableRefresh(true)
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(true)
        }

    }

    /**
     * Unread follow posts (count above 0 without the default-follow flag) clear the recommend
     * header. Otherwise it sets the header tip and requests the recommend list with direction 0,
     * shown as a header. In every case it then scrolls to the top and reloads the feed with the
     * refresh flag set to true.
     */
    private fun refreshFollowList() {
        val ctx = context ?: return
        viewModel.refreshFollowRedMesgCount {
            mFollowRedNum = it?.followRedNum ?: 0
            // 1、关注列表有未看消息，重刷接口，直接展示未看消息列表
            if (mFollowRedNum > 0 && it?.defaultFollowFlag != true) {
                adapter.setRecommendList(null, "")
            } else {
                // Reaching this line with a count above 0 means defaultFollowFlag is true, and the
                // next line overwrites the tip. So the result is: flag true gives the second
                // message; a count of 0 or less without the flag gives the first.
                mRecommendTip = if (mFollowRedNum <= 0) "关注的人的猫友圈都看完啦～" else mRecommendTip
                if (it?.defaultFollowFlag == true) {
                    mRecommendTip = "关注的人还没有发猫友圈～"
                }
                context?.let { context -> viewModel.initRefreshRecommendList(0, PetCircleUtils.userId(context).toString()) }
            }
            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
            viewModel.refreshData(ctx, true, mUserId, circleMode)
        }
    }

    private fun showNewDynamicNotify(followRedNum: Int) {
        // 延迟 1.25s 后在主线程展示新动态提示
        lifecycleScope.launch(Dispatchers.IO) {
            delay(1250L)
            withContext(Dispatchers.Main) {
                // Calls the extension imported under the alias showNewDynamicNotifyUpdate, not
                // this private method.
                this@PetCircleFragment.showNewDynamicNotifyUpdate(followRedNum)
            }
        }
    }

    /**
     * 顶部提示动画
     */
    fun showNotifyView(requeryView: View, show: Boolean) {
        // Showing slides the view from minus its height down to 0; hiding does the reverse. The
        // height must already be measured, because a height of 0 produces no visible movement.
        val animator = ObjectAnimator.ofFloat(requeryView, "translationY",
            if (show) -requeryView.height.toFloat() else 0f, if (show) 0f else -requeryView.height.toFloat())
        animator.addListener(ShowNotifyViewListener(requeryView, animator))
        animator.duration = 250L
        animator.start()
    }

    /**
     * At the top, meaning the list cannot scroll up, autoRefresh plays the header and fires the
     * refresh listener, which calls refreshData(true). Farther down it scrolls back to the first
     * item.
     */
    fun toToprefreshData() {
        val view = mRootView?.findViewById<RecyclerView>(R.id.recyclerView)

        val isScrollTop = if (mRootView != null && view != null) {
            !view.canScrollVertically(-1)
        } else {
            false
        }
        if (isScrollTop) {
            // 如果当前已经是第一条：进行刷新，目前是全量刷新
            Logger.debug("circle-----> toToprefreshData")
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.autoRefresh()
        } else {
            // 离顶部较远时先跳到第 5 条
            mLayoutManager?.findFirstVisibleItemPosition().let {data ->
                if ((data ?: 0) > 5) {
                    mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(5)
                }
            }

            // 平滑滚到第一条
            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
        }
    }

    fun refreshFollowData() {
        Logger.debug("circle-----> refreshFollowData")
        // Goes through the same refresh listener as a pull gesture, so the header animation plays
        // before refreshData(true) runs.
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.autoRefresh()
    }

    /**
     * 初始化Event
     */
    private fun initEvent() {
        // Needs an attached activity, because every event listener is registered against it.
        activity ?: return

        eventCollection.add(
            PetCircleEvent.listener(
                activity!!,
                "action_comment_deleted"
            ) { _, data ->

                val deletedCommentId = data?.getString("key_comment_id")
                    ?: return@listener
                deleteUICommentItem(deletedCommentId!!)
            })

        eventCollection.add(
            PetCircleEvent.listener(
                activity!!,
                "com.cytavel.pet.postcard.action" //监听发猫友圈的回调
            ) { _, bundle -> // 上传成功
                activity?.let { viewModel.refreshData(it, false, mUserId, circleMode) }
            }
        )
        // Follow-status broadcasts are listened for only on types 5, 8 and 9. A missing userId
        // becomes an empty string and a missing flag becomes false.
        if (circleType == 5 || circleType == 8 || circleType == 9) {
            eventCollection.add(
                PetCircleEvent.listener(
                    activity!!,
                    "action_refresh_follow_status"
                ) { _, data ->
                    adapter.notifyFollowStatusChange(
                        data?.getString("userId").orEmpty(),
                        data?.getBoolean("followFlag") ?: false
                    )
                }
            )
        }
        scrollListener.setScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    //当RecyclerView滚动停止时，新的状态即为RecyclerView.SCROLL_STATE_IDLE
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // When scrolling stops, the publish animation runs on the main thread
                        // after 2 seconds.
                        showPublish = lifecycleScope.launch(Dispatchers.IO) {
                            delay(2000L)
                            withContext(Dispatchers.Main) {
                                PetCirclePublishAnimation(this@PetCircleFragment).invoke(this)
                            }
                        }
                    }
                    //RecyclerView被拖拽的过程，新的状态即为RecyclerView.SCROLL_STATE_DRAGGING
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // A new drag cancels the pending publish animation if it has not finished,
                        // and slides the button out.
                        showPublish?.run {
                            if (!isCompleted) {
                                showPublish?.cancel()
                            }
                        }
                        mRootView?.findViewById<ImageView>(R.id.imagePublish)?.apply {
                            translationAnimator(this, false)
                        }
                    }
                }
            }
        })

        mRootView?.findViewById<View>(R.id.include_no_login)?.findViewById<TextView>(R.id.tv_login)?.run {
            // setNoDoubleClickListener is used so that a quick second tap does not start login
            // twice.
            this.setNoDoubleClickListener { PetCircleUIHelper.startLogin(this@PetCircleFragment.context) }
        }
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.run {
            this.setOnRefreshListener { refreshLayout: RefreshLayout ->
                Logger.debug("circle-----> refreshView")
                refreshData(true)
            }
        }
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.run {
            this.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                activity?.let { viewModel.loadMore(it, mUserId, circleMode) }
            }
        }
        mRootView?.findViewById<ImageView>(R.id.imagePublish)?.run {
            setOnClickListener {
                // Records a publish click and an exposure, then opens the publish page with the ad
                // source and with the from and scene-source values derived from the circle type.
                activity?.let {
                    val adSource = PetCircleUtils.getAdSource(it, circleType, mUserId);
                    PetRecTraceManager.getRecTraceManager(adSource)?.circlePublishClickTrack()
                    PetCircleHomeUbt.Expose.publishExpose()
                    PetCircleUIHelper.jumpPublishPostsPage(it, mapOf(
                        PetRecTraceManager.KEY_AD_SOURCE to adSource, "from" to  PetCircleUtils.getFrom(circleType),"sceneSource" to PetCircleUtils.getSceneSource(circleType)
                    ))
                }
            }
        }

        //下拉刷新布局设置
        mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.let {
                val vto: ViewTreeObserver? = it.viewTreeObserver
                // Runs once: the listener removes itself on the first layout and applies
                // mPageHeight to both views only if setPageHeight stored a positive value before
                // then.
                vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // 设置高度
                        if (mPageHeight > 0) {
                            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.layoutParams?.height = mPageHeight
                            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.requestLayout()
                            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams?.height = mPageHeight
                            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.requestLayout()
                        }
                        Logger.debug("circle--> rootView.recyclerView?.layoutParams?.height 2 = ${mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams?.height}")
                    }
                });
            }
        }
    }

    /**
     * 删除UI的评论列表中的数据
     *
     * @param commentId
     */
    private fun deleteUICommentItem(commentId: String) {
        adapter.deleteComment(commentId)
    }

    /**
     * 发布按钮横向移入/移出
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun translationAnimator(view: View, showView: Boolean) {
        // Skips a call that asks for the state already recorded. Showing slides in from its own
        // width to 0; hiding slides out to its width. The state is recorded as soon as the
        // animation starts.
        if (showView == mShowPublishView) return
        val animator = ObjectAnimator.ofFloat(view, "translationX", if (showView) view.width.toFloat() else 0f, if (showView) 0f else view.width.toFloat())
        animator.duration = 250L
        animator.start()
        mShowPublishView = showView
    }

    private fun releaseExoPlayerByCircleType() {
        run {
            // Iterates a snapshot so that removing players does not change the map being walked. A
            // key is removed when it contains "circleType=" followed by this type.
            val snapshot: Map<String, IPlayer> = PetCircleExoPlayerCache.snapshot()
            for ((key) in snapshot) {
                try {
                    if (key.contains("circleType=" + circleType)) {
                        PetCircleExoPlayerCache.removePlayer(key)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 初始化监听回调
     */
    private fun initObserver() {
        viewModel.getListDataLiveData().observe(this) {
            hideLoading()
            // Refresh types 0 and 2 replace the list and type 1 appends a page. A type 2 reload is
            // reported to onRefreshDataSuccess as true.
            val refreshType = it.first
            when (refreshType) {
                0, 2 -> {
                    petCircleCallBack?.getCircleData(it.second?.records)
                    // With records present it releases this type's cached players, stops playback,
                    // replaces the rows and requests a layout of the window. With null records the
                    // chain yields null and the adapter is cleared.
                    it.second?.records?.run {
                        //初次加载或者主动刷新数据
                        releaseExoPlayerByCircleType()
                        adapter.stop() // 停止播放
                        adapter.replace(this) }?.let { getActivity()?.window?.decorView?.requestLayout() }
                            ?: adapter.clear()
                    showTopicNoEnjoy(it.second?.records)
                    onRefreshDataSuccess(refreshType == 2)
                    // finishRefresh is given a 1000 ms delay before the header closes.
                    mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh(1000)
                    // Posting waits until the new rows are laid out before the scroll listener
                    // picks a video to play.
                    mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.post {
                        mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.let { recyclerView -> scrollListener.playerTargetVideo2(recyclerView) }
                    }
                    if (mFollowRedNum > 0) {
                        if (circleType == 6) {
                            // 手动刷新：1-展示头部提示
                            showNewDynamicNotify(mFollowRedNum)
                        } else {
                            mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)?.run {
                                visibility = View.GONE
                            }
                        }
                    }
                }
                1 -> {
                    it.second?.records?.run {
                        adapter.appendData(this)
                    }
                    // Load-more is reported as successful even when the page has no records.
                    mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore(true)
                }
            }
        }

        viewModel.getEnableLoadMoreLiveData().observe(this) {
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(it)

            if (!it) {
                // When load-more turns off for types 8 and 9, an empty-footer view is added to the
                // adapter.
                if (circleType == 8 || circleType == 9) {
                    context?.let {
                        val footerView = LayoutInflater.from(it)
                            .inflate(R.layout.pet_topic_item_type_footer_empty, null)
                        adapter.addFootView(footerView)

                    }
                }
            }
        }
        viewModel.getUnReadMsgNumLiveData().observe(this) {
            adapter.setUnReadMsgNum(it)
        }
        viewModel.getRecommendListLiveData().observe(this) {
            // 刷新成功
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            mActivity?.let { activity -> LoadingUtil.dismissLoading(activity) }
            if (it.isNullOrEmpty()) {
                // 数据为空不做处理
            } else {
                // Direction 0 comes from refreshFollowList and shows the list as a header above
                // the follow feed. Any other direction, such as 1 from followRefreshData, hides
                // the feed and shows the list full-page inside the no-follow layout.
                if (viewModel.getRecommendListDirection() == 0) {
                    // 1、直接刷新推荐列表，作为Header
                    adapter.setRecommendList(it, mRecommendTip)
                } else {
                    // 2、1-2之后，header上的未看body为空，直接刷新推荐列表
                    mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    mRootView?.findViewById<View>(R.id.include_no_follow_layout)?.visibility = View.VISIBLE
                    showRecommendListV(it)
                }


            }
        }
        viewModel.getHideLoadingLiveData().observe(this) { hideLoading() }
        if (circleType == 6) {
            // Only type 6 reacts to the view model's login-start signal, by showing the no-login
            // view.
            viewModel.getLoginStartLiveData().observe(this) { setNoLoginView(true) }
        }

    }

    /**
     * Only types 8 and 9 show the empty page, and only when records is null or empty. For every
     * other type the page is always hidden.
     */
    fun showTopicNoEnjoy(records: ArrayList<PetCircleRecord>?) {
        if (circleType == 8 || circleType == 9) {
            if (records.isNullOrEmpty()) {
                // 数据为空时展示空页面
                getView()?.findViewById<View>(R.id.include_no_enjoy_layout)?.visibility = View.VISIBLE

            } else {
                getView()?.findViewById<View>(R.id.include_no_enjoy_layout)?.visibility = View.GONE
            }
        } else {
            getView()?.findViewById<View>(R.id.include_no_enjoy_layout)?.visibility = View.GONE
        }

    }

    /**
     * 展示推荐列表
     */
    private fun showRecommendListV(records: List<Record>) {
        // Calls the extension imported as loadRecommendList on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            this@PetCircleFragment.loadRecommendList(records)
        }
    }

    /**
     * 刷新回调
     */
    private fun onRefreshDataSuccess(fromManual: Boolean) {
    }

    /**
     * Type 6 runs the follow path, which checks login again. Other types reload the feed and
     * refresh the unread count.
     */
    override fun onLoginSuccess() {
        activity?.let {
            if (circleType == 6) {
                followRefreshData()
            } else  {
                // For types 5 and 14, a new login swaps in that user's id before reloading the feed and unread count.
                if (circleType == 5 || circleType == 14) {
                    mUserId = PetCircleUtils.userId(it).toString()
                }
                viewModel.refreshData(it, false, mUserId, circleMode)
                viewModel.refreshUnReadMsgCount()
            }
        }
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    /**
     * Types 5 and 14 drop the user id before reloading. The unread count is posted as 0 even when
     * no activity is attached.
     */
    override fun onLogout() {
        activity?.let {
            if (circleType == 6) {
                Logger.debug("circle-> onLogout CIRCLE_TYPE_FOLLOW")
                followRefreshData()
            }  else {
                if (circleType == 5 || circleType == 14) {
                    mUserId = ""
                }
                viewModel.refreshData(it, false, mUserId, circleMode)
            }
        }
        viewModel.getUnReadMsgNumLiveData().postValue(0)
    }

    /**
     * 设置未读消息的数量
     *
     * @param unreadMsgNum
     */
    fun setUnReadMsgNum(unreadMsgNum: Int) {
        adapter.setUnReadMsgNum(unreadMsgNum)
    }

    override fun showCommentInput(
        position: Int,
        childPosition: Int?,
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?
    ) {
        // The comment input opens only after the login check succeeds. The reply fields and both
        // positions go to ShowCommentInputAction so that it can find the target row.
        PetCircleUIHelper.checkUserLogin(activity) {
            ShowCommentInputAction(replyUserName, commentType,
                this, postsUserId, postsId, replyUserId, replyCommentId, originCommentId, position, childPosition).invoke()
        }
    }

    override fun deletePosts(postsId: String?, position: Int) {
        activity ?: return
        // Deletion happens only from the option dialog's delete button. A null post id is sent as
        // an empty string, and the activity is cast to AppCompatActivity to get its fragment
        // manager.
        val circleOptionDialog = SupportCircleOptionDialog()
        circleOptionDialog.setDeleteClick {
            viewModel.deleteFeed(
                postsId ?: "",
                PetCircleDeletePostsCallback(this, position)
            )
        }
        circleOptionDialog.show(
            (activity as AppCompatActivity).supportFragmentManager,
            "SupportCircleOptionDialog"
        )
    }

    override fun starPosts(
        postsId: String?,
        postsUserId: String?,
        position: Int,
        callBack: () -> Unit
    ) {
        // Behind a login check. The callback object gets the caller's callback, this fragment and
        // the row position.
        PetCircleUIHelper.checkUserLogin(activity) {
            viewModel.ugcCreateFeedPrefer(
                postsId,
                postsUserId,
                StarPostsCallback(callBack, this, position)
            )
        }
    }

     /**
      * Changes only rows whose detail is a PetCircleFeedListRecord. It reads the count from the
      * adapter's item at this position, treating null as 0, and adds 1, so 7 becomes 8 and null
      * becomes 1; it also stores the prefer info and marks the row as liked.
      */
     fun starPostsNotifyItemChanged(position: Int, data: PreferInfo?) {
        adapter.notifyItemChanged(position) { list ->
            if (list.detail !is PetCircleFeedListRecord) return@notifyItemChanged
            (list.detail as PetCircleFeedListRecord).run {
                preferCount = ((adapter.getItemData(position).detail as PetCircleFeedListRecord).preferCount ?: 0L) + 1L
                preferInfo = data
                prefer = 1
            }
        }
    }


    override fun unStarPosts(
        postsId: String?,
        postsUserId: String?,
        position: Int,
        callBack: () -> Unit
    ) {
        // Mirrors starPosts, going through the view model's cancel call instead.
        PetCircleUIHelper.checkUserLogin(activity) {
            viewModel.ugcCancelFeedPrefer(
                postsId,
                postsUserId,
                UnStarPostsCallback(callBack, this, position)
            )
        }
    }

    override fun showMoreCommentView(record: PetCircleFeedListRecord, position: Int, fromSource: String, commentFrom: String) {
        PetCircleUIHelper.checkUserLogin(activity) {
            PetCircleCommentAndLikeTabFragment.show(
                childFragmentManager,
                record.commentCount ?: 0L,
                record.id ?: "",
                circleType,
                mEnjoyTopicId ?: "",

                LinkedHashMap<String, Any>().apply {
                    // The context-dependent entries are added only when a context exists. The
                    // target user, the extra info and the topic-id list are always added, the last
                    // as a JSON string.
                    context?.let {
                        put("key_ad_source", PetCircleUtils.getAdSource(it, circleType, mUserId))
                        put("postsUserId", record.sendUserId.orEmpty())
                        put("from_source", fromSource)
                        put("comment_from",commentFrom)
                        put("lastUserFeedId", viewModel.getLastUserFeedId())
                    }
                    put("target_user_id", mUserId)
                    put("extra_info", record.extra_info ?: "")
                    put("topic_id_json_list",JSON.toJSONString(PetCircleUtils.getTopicIdList(record)))
                }, MoreCommentListener(record, this, position),
                MoreCommentLikeListener(this, position),
                null
            )
        }
    }

     /**
      * Returns null without a context. Otherwise it copies the user name and content of at most
      * the first two comments: five comments give two entries, one gives one, and a null list
      * gives an empty list.
      */
     fun getHotCommentList(commentList: ArrayList<PetCircleQueryFeedCommentRecord>?): List<PetCircleFeedCommentEntity>? {
        context ?: return null
        PetCircleUtils.userId(context!!)
        val newList = mutableListOf<PetCircleFeedCommentEntity>()
        commentList?.forEach {
            if (newList.size < 2) {   //取前2条
                newList += PetCircleFeedCommentEntity().apply {
                    userName = it.userName
                    content = it.content
                }
            } else {
                return newList
            }
        }
        return newList
    }

    override fun deleteComment(
        postsId: String?,
        postsUserId: String?,
        commentId: String?,
        commentType: Int
    ) {
        activity ?: return
        // A confirmation dialog. The cancel button has no listener, and confirm sends the delete
        // with a callback that holds the comment id, or an empty string if it is null.
        HMUIDialogHelper.Builder02(activity!!)
            .setTitle("删除确认")
            .setMessage("确定删除这条内容吗 ?")
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setText("取消")
                    setStyle(1)
                }
            )
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("确定")
                setOnClickListener {
                    viewModel.deleteComment(
                        postsId,
                        postsUserId,
                        commentType,
                        commentId,
                        PetCircleDeleteCommentCallback(this@PetCircleFragment, commentId.orEmpty())
                    )
                }
            })
            .build()
            .show()
    }

    override fun onUnReadMsgClickListener(unReadMsgNum: Int) {
        (activity ?: return).run {
            // Clears the red point, opens the unread-messages page and sets the count to 0.
            PetCircleUIHelper.cleanUnReadMsgRedPoint()
            PetCircleUIHelper.jumpUnReadMessageMPassPage(this)
            viewModel.getUnReadMsgNumLiveData().postValue(0)
        }
    }

    override fun preViewVideo(
        position: Int,
        videoUrl: String,
        postId: String,
        adSource: String,
        extraInfo: String
    ) {
        activity?.let {
            // Maps the circle type to the player's type: 5 and 6 give 1, 7 gives 2, 8 and 9 give
            // 3, and any other type, such as 14, gives 0.
            val circleTypeVideo = when (circleType) {
                5, 6 -> 1
                7 -> 2
                8, 9 -> 3
                else -> 0
            }
            PetCircleUIHelper.preViewVideo(
                it,
                videoUrl,
                postId,
                circleTypeVideo,
                adSource,
                extraInfo
            )
            // Marked so that onResume restarts the in-feed player after returning from full
            // screen.
            fromFullScreenVideo.set(true)
        }
    }

    override fun follow(
        userId: String,
        followUserId: String,
        type: Int,
        position: Int,
        callBack: (Int, (() -> Unit)?) -> Unit
    ) {
        activity ?: return
        // Behind a login check. The result callback carries the follow type and the followed
        // user's id.
        PetCircleUIHelper.checkUserLogin(activity) {
            viewModel.follow(
                userId,
                followUserId,
                type,
                PetCircleFollowResultCallback(callBack, type, this, followUserId)
            )
        }
    }

    companion object {
        /**
         * Shared by every instance and replaced on each onResume, so it points at the activity of
         * the most recently resumed fragment. The weak reference does not keep the activity alive.
         */
        private var currentActivity: WeakReference<Activity>? = null


        fun getActivity(): WeakReference<Activity>? {
            return currentActivity
        }

        /**
         * Puts bizScreen and containerType into the fragment's arguments; containerType defaults
         * to 0.
         */
        fun newInstance(bizScreen: String,containerType:Int = 0): PetCircleFragment {
            return PetCircleFragment().apply {
                arguments = Bundle().apply {
                    putString("bizScreen", bizScreen)
                    putInt("containerType", containerType)
                }
            }
        }

        /**
         * Does nothing once the stored activity has been collected or destroyed.
         */
        fun showIssueReportDialog(hashMap: HashMap<String, Any?>) {
            val activity = currentActivity?.get()
            if (activity != null && !activity.isDestroyed) {
                Logger.warn("PetCircleFragment ---> showIssueReportDialog ---> ()${hashMap}")
                PetUserJubaoAlert(activity, hashMap).show()
            }
        }
    }

    /**
     * Hiding pauses the shared player and stops adapter playback. Showing again refreshes the
     * unread count and restarts the adapter. onResume reads the stored flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug("circle--> onHiddenChanged circleType=${circleType}")
        fragmentHidden = hidden
        if (hidden) {
            PetCircleVideoViewHolder.curPlayer?.pause()
            adapter.stop() // 停止播放
        } else {
            viewModel.refreshUnReadMsgCount()
            adapter.start()
        }
    }
    override fun onPause() {
        super.onPause()
        PetCircleVideoViewHolder.curPlayer?.pause()
        adapter.stop() // 停止播放
    }

    fun playerPause() {
        PetCircleVideoViewHolder.curPlayer?.pause()
    }

    /**
     * The adapter restarts and the unread count refreshes even while hidden. Only the full-screen
     * resume is skipped when hidden, and compareAndSet makes that resume happen once.
     */
    override fun onResume() {
        super.onResume()
        adapter.start()
        viewModel.refreshUnReadMsgCount()
        Logger.debug("circle--> onResume circleType=${circleType}")
        currentActivity = WeakReference(activity)
        if (fragmentHidden) {
            return
        }
        if (fromFullScreenVideo.compareAndSet(true, false)) {
            PetCircleVideoViewHolder.curPlayer?.start()
        }
    }

    /**
     * Releases the event listeners, the account observer and this type's cached players.
     */
    override fun onDestroy() {
        super.onDestroy()
        eventCollection.releaseAll()
        accountService?.unregisterObserver(this)
        releaseExoPlayerByCircleType()
    }

    fun setCricleType(type: Int) {
        circleType = type
    }

    fun getCircleAdapter(): PetCircleAdapter {
        return adapter
    }

    fun setCircleMode(mode: String) {
        circleMode = mode
    }

    fun setUserId(userId: String) {
        mUserId = userId
    }

    /**
     * Values of 0 or less are ignored. The stored height also feeds the one-shot layout listener
     * from initEvent; this method sets the layout params without requesting a new layout.
     */
    fun setPageHeight(pageHeight: Int) {
        if (pageHeight > 0) {
            this.mPageHeight = pageHeight
            Logger.debug("circle--> mPageHeight=${mPageHeight}")
            mRootView?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams?.height = pageHeight
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.layoutParams?.height = pageHeight
        }
    }

    fun setCircleDataCallBack(petCircleCallBack: PetCircleCallBack) {
        this.petCircleCallBack = petCircleCallBack
    }

    /**
     * Receives the records of each full reload from the list observer.
     */
    interface PetCircleCallBack {
        fun getCircleData(list: List<PetCircleRecord>?)
    }

    fun setEnjoyTopic(mEnjoyTopic: String?) {
        this.mEnjoyTopic = mEnjoyTopic
    }

    fun setTopicId(mEnjoyTopicId: String?) {
        this.mEnjoyTopicId = mEnjoyTopicId
    }
}
