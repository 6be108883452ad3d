/*
 * Decides in initView whose page to show, from the fragment argument or the hosting activity's
 * intent. It then builds PetUserCardManager for the cards, PetUserDataManager for the data, the
 * three tab fragments and, on the host's page, the TNR icon. The data manager calls back
 * onCacheDataSuccess and onNetDataSuccess, which fill the cards and, on guest pages, apply the
 * block relation. Reloads come from several places: the shared refresh counter checked in
 * onResume, card clicks, block and unblock replies, a login followed through accountChanged and
 * onFragmentShow, and a double tap on the registered home tab.
 */
package com.pet.virtual.main

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceManager
import com.pet.virtual.main.model.api.OperateIconConfigRequest
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.ConfigData
import com.pet.virtual.main.widget.PetUserBlockAlert
import com.pet.virtual.main.widget.PetUserConfirmBlockAlert
import com.pet.virtual.main.widget.PetUserRecommendView
import kotlinx.coroutines.launch
import org.libpag.PAGImageView

/**
 * The "me" page and any user's home page. With no userId (or the user's own id) it is the host's
 * page; otherwise the guest view of userId, with follow, block and recommendations. The cards come
 * from the user detail (PetUserCardManager), below them the moments / subscriptions / love-record
 * tabs. It is also the home's "petMe" bottom tab (position 4), for a logged-in user.
 */
class PetUserCenterFragment : BaseFragment(), PetUserDataObserver, OnCardRefreshListener,
    IHomePageRegisterTabService {

    companion object {
        /**
         * Both fields live in the companion, so every instance shares them. Each page compares
         * refreshRequest with its own seenRefreshRequest, so it reloads once per request.
         */
        private var needRefreshData = false
        private var refreshRequest = 0

        /**
         * Asks every user page to reload its data the next time it shows.
         */
        @JvmStatic
        fun setNeedRefreshData(need: Boolean) {
            needRefreshData = need
            // Example: the counter is 3 and a page has seen 3. Passing true makes the counter 4,
            // so that page reloads on its next resume and records 4. Passing false only clears the
            // flag and leaves the counter as it is.
            if (need) refreshRequest++
        }

        @JvmStatic
        fun newInstance(userId: String?): PetUserCenterFragment = PetUserCenterFragment().apply {
            // initView reads this key before it looks at the activity's intent.
            arguments = Bundle().apply { putString("userId", userId) }
        }
    }

    /**
     * Looked up once when each instance is created. It supplies the signed-in id and the follow
     * and block calls.
     */
    val userRelativeDataService: IPetUserRelativeDataService =
        PetServiceManager.queryDataService("USERRELATION_DATESERVICE")

    var mainUserID: String = ""
    /**
     * After initView this equals mainUserID on the host's page; followAccount resets both.
     */
    var targetUserID: String = ""
    var isHostMode = true
    var isSingleActivityShow = false
    var isAdBack = false
    var contentHeight = 0
    /**
     * Opened by a click on ivTnrView; while it is null the click does nothing.
     */
    var tnrLinkUrl: String? = null
    var ivTnrView: ImageView? = null
    var pvTnrView: PAGImageView? = null
    var recommendView: PetUserRecommendView? = null
    var tabLayout: TabLayout? = null
    /**
     * Picks which alert showBlockAlert opens. It is set from the relation status and from the
     * block and unblock replies.
     */
    private var isBlocked = false
    private var moments: TabMomentsFragment? = null
    private var subscribes: TabCatSubscribeFragment? = null
    private var loveRecords: TabCatLoveRecordsFragment? = null
    /**
     * Starts at the current count, so requests made before this page existed do not reload it on
     * its first resume.
     */
    private var seenRefreshRequest = refreshRequest

    /**
     * The me page (opened without a user id) follows a login at once, so nothing of the account
     * before shows, and once more when it next shows. Otherwise the host's page reloads its
     * subscriptions and love records each time it shows, so what the account did since is listed.
     */
    private var accountChanged = false
    private val loginObserver = object : IAccountService.Observer {
        override fun onLoginSuccess() {
            followAccount()
            accountChanged = true
        }

        // Cancel, failure and logout change nothing on the page.
        override fun onLoginCancel() {}

        override fun onLoginFailure() {}

        override fun onLogout() {}
    }

    private var cardManager: PetUserCardManager? = null
    private var dataManager: PetUserDataManager? = null
    /**
     * Runs the delayed refreshes of updateUserInfo; onDestroyView removes every pending one.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getContentViewId(): Int = R.layout.pet_user_center_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        ConfigData.initWuKongUrl()
        mainUserID = userRelativeDataService.getMainUserID()
        // Precedence is the fragment argument, then the intent's userId extra, then the userId
        // query parameter of the intent's data URI. With none of these the id stays empty.
        targetUserID = arguments?.getString("userId") ?: activity?.intent?.getStringExtra("userId")
            ?: activity?.intent?.data?.getQueryParameter("userId") ?: ""
        // Checked before host mode copies mainUserID into targetUserID, so only a page opened
        // without any id follows logins.
        if (targetUserID.isEmpty()) accountService().registerObserver(loginObserver)
        // Example: with main id A, a target that is empty or A gives the host page, and target B
        // gives the guest page of B.
        isHostMode = targetUserID.isEmpty() || targetUserID == mainUserID
        if (isHostMode) targetUserID = mainUserID
        isSingleActivityShow = activity is PetUserCenterActivity

        val cards = rootView.findViewById<LinearLayout>(R.id.pet_user_cards)
        val root = rootView.findViewById<FrameLayout>(R.id.pet_user_root)
        val recommendLayout = rootView.findViewById<FrameLayout>(R.id.pet_user_recommend_layout)
        recommendView = rootView.findViewById(R.id.pet_user_recommend_view)
        ivTnrView = rootView.findViewById(R.id.pet_user_tnr_image)
        pvTnrView = rootView.findViewById(R.id.pet_user_tnr_pag)
        ivTnrView?.setOnClickListener { tnrLinkUrl?.let { WebStarter.from(context).url(it).start() } }
        rootView.findViewById<View>(R.id.pet_user_more)?.apply {
            // The more button, which opens the block alert, shows only on guest pages.
            visibility = if (isHostMode) View.GONE else View.VISIBLE
            setOnClickListener { showBlockAlert() }
        }

        // Created before the data manager starts loading. showCards goes through cardManager?. and
        // shows nothing while it is null.
        cardManager = PetUserCardManager(requireContext(), cards, root, recommendLayout).apply {
            init()
            setOnCardRefreshListener(this@PetUserCenterFragment)
        }
        dataManager = PetUserDataManager(requireContext()).apply {
            setObserver(this@PetUserCenterFragment)
            // the cache holds the signed-in user's own page
            if (isHostMode) loadUserCacheData()
            loadUserData(targetUserID, isHostMode)
        }
        initTabs(rootView)
        loadTnrInfo()
    }

    private fun initTabs(rootView: View) {
        tabLayout = rootView.findViewById(R.id.pet_user_tabs)
        // Without a pager the tab fragments are never created, so every later ?. call on moments,
        // subscribes and loveRecords does nothing.
        val pager = rootView.findViewById<ViewPager>(R.id.pet_user_pager) ?: return
        // Each tab gets targetUserID and is kept in a field, so followAccount and onFragmentShow
        // can reload it.
        val moments = TabMomentsFragment().apply { setUserId(targetUserID) }
        this.moments = moments
        val subscribes = TabCatSubscribeFragment().apply { userId = targetUserID }
        this.subscribes = subscribes
        val loveRecords = TabCatLoveRecordsFragment.newInstance(HashMap()).apply { setUserId(targetUserID) }
        this.loveRecords = loveRecords
        val pages = listOf<Pair<String, Fragment>>(
            getString(R.string.pet_user_tab_moments) to moments,
            getString(R.string.pet_user_tab_subscribes) to subscribes,
            getString(R.string.pet_user_tab_love_records) to loveRecords
        )
        // With this behaviour only the tab on screen is resumed; the others go no further than
        // started.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position].second
            override fun getPageTitle(position: Int) = pages[position].first
        }
        // the love-record tab builds its list's adapter only once, so no tab's view is dropped
        pager.offscreenPageLimit = pages.size - 1
        tabLayout?.setupWithViewPager(pager)
    }

    private fun loadTnrInfo() {
        // The TNR icon is loaded only on the host's page.
        if (!isHostMode) return
        lifecycleScope.launch {
            val response = MineNetClient.fetchMineService().getOperateIconConfig(OperateIconConfigRequest()).awaitHiResponse()
            // awaitHiResponse suspends, and by the time it resumes the fragment may no longer be
            // added, in which case the update is skipped.
            if (isAdded) updateTnrInfo(response)
        }
    }

    private fun showBlockAlert() {
        // isBlocked decides whether the alert offers blocking or cancelling the block. A null key
        // from the alert is ignored.
        val alert = PetUserBlockAlert(activity, if (isBlocked) PetUserBlockAlert.TYPE_CANCLE_BLOCK else PetUserBlockAlert.TYPE_BLOCK)
        alert.setConfirmCallback { key -> key?.let { PetUserCenterFragmentAlertClickHandler(this).invoke(it) } }
        alert.show()
    }

    override fun onResume() {
        super.onResume()
        // Both must hold: the flag is set, and the counter has moved past what this page last saw.
        if (needRefreshData && seenRefreshRequest != refreshRequest) {
            seenRefreshRequest = refreshRequest
            refreshData()
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // After a login the page follows the account again instead of doing the host-only reload
        // below. Otherwise guest pages do nothing here.
        if (accountChanged) {
            accountChanged = false
            followAccount()
        } else if (isHostMode) {
            // on the first show the tab's view is not built yet, and it loads itself when it is
            subscribes?.takeIf { it.view != null }?.reloadData()
            loveRecords?.onLocalFragmentShow()
        }
    }

    /**
     * Shows the signed-in account: the data service, whose observer was registered at app start, has
     * its id; the tabs reload for it and the header is fetched again as the host's.
     */
    private fun followAccount() {
        mainUserID = userRelativeDataService.getMainUserID()
        targetUserID = mainUserID
        // Each tab gets the new id before reloadData, so its reload asks for the new account.
        moments?.apply { setUserId(targetUserID); reloadData() }
        subscribes?.apply { userId = targetUserID; reloadData() }
        loveRecords?.apply { setUserId(targetUserID); reloadData() }
        dataManager?.loadUserData(targetUserID, true)
    }

    override fun onCacheDataSuccess(data: PetUserCenterEntity?) {
        // Cached data fills only the cards; the relation waits for the network reply.
        if (isAdded) showCards(data)
    }

    override fun onNetDataSuccess(data: PetUserCenterEntity?) {
        // Replies that arrive after the fragment is detached are dropped.
        if (isAdded) {
            showCards(data)
            showRelation(data)
        }
    }

    /** A guest page hides the viewed user's moments while the host has blocked them (relation status 50). */
    private fun showRelation(data: PetUserCenterEntity?) {
        if (isHostMode) return
        // The first module whose cardValue holds relationStatus wins. With no such module,
        // isBlocked and the moments tab keep their state.
        val status = data?.modules?.firstNotNullOfOrNull { it.cardValue?.get("relationStatus") } ?: return
        // Accepts a number or a string: 50 or 50.0 gives true, and "50" gives true, but "50.0"
        // gives false.
        isBlocked = (status as? Number)?.toInt() == 50 || status == "50"
        moments?.shieldUser(isBlocked)
    }

    override fun onRefresh() {
        refreshData(false)
    }

    private fun showCards(data: PetUserCenterEntity?) {
        cardManager?.addView(data, isHostMode, mainUserID, targetUserID)
        // The host's guide dialog is requested after every fill, both the cached one and the
        // network one.
        if (isHostMode) cardManager?.showGuidDialog()
    }

    /**
     * Card clicks: 1 follows the viewed user, 2 asks to confirm unfollowing.
     */
    override fun onCardRefresh(type: Int) {
        when (type) {
            1 -> {
                showLoading()
                userRelativeDataService.focusUser(targetUserID, PetUserCenterFragmentFollowResultHandler(this))
            }
            2 -> {
                val alert = PetUserConfirmBlockAlert(activity, targetUserID, PetUserConfirmBlockAlert.TYPE_CANCEL_FOCUS)
                alert.setConfirmCallback { key -> key?.let { PetUserCenterFragmentCancelBlockHandler(this, alert).invoke(it) } }
                alert.show()
            }
        }
    }

    fun refreshData(showLoading: Boolean = true) {
        // true marks the cards for a forced refresh before reloading. false, as from onRefresh,
        // only reloads the data.
        if (showLoading) cardManager?.setForceRefresh()
        dataManager?.refreshData()
    }

    /**
     * cache false forces the card refresh. The reload runs after delay ms on the main handler and
     * is skipped if the fragment was removed by then.
     */
    fun updateUserInfo(cache: Boolean = true, delay: Long = 0) {
        if (!cache) cardManager?.setForceRefresh()
        handler.postDelayed({ if (isAdded) dataManager?.refreshData() }, delay)
    }

    fun blockUser() {
        showLoading()
        // The reply ends the loading in every case. Only on success is isBlocked set, so the next
        // alert offers unblocking, and the page reloads fresh after 500 ms.
        userRelativeDataService.blockUser(targetUserID) {
            hideLoading()
            if (it.isSuccess) {
                isBlocked = true
                updateUserInfo(cache = false, delay = 500)
            }
        }
    }

    fun unBlockUser() {
        showLoading()
        // Mirrors blockUser: success clears isBlocked and reloads fresh after 500 ms.
        userRelativeDataService.unBlockUser(targetUserID) {
            hideLoading()
            if (it.isSuccess) {
                isBlocked = false
                updateUserInfo(cache = false, delay = 500)
            }
        }
    }

    fun showLoveMoneyDsl(data: HashMap<String, Any>, magicInfo: MagicInfo, layout: MagicBoxLayout?) {
        // The suspend loader runs in lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch { loadLoveMoneyDsl(layout, data, magicInfo, this@PetUserCenterFragment) }
    }

    override fun registerTabBasicInfo(context: Context?) {
        // Without a context nothing is registered.
        context ?: return
        // The selected and unselected items share the title and the size-10 text, and differ in
        // colour and icon.
        fun item(color: Int, icon: Int) = RegisterItemData().apply {
            setTextColor(ResourcesCompat.getColor(context.resources, color, null))
            setTitle("我的")
            setTextSize(10)
            setIconResId(icon)
        }
        RegisterManager.getInstance().addRegisterData(RegisterData().apply {
            setIndex(4)
            // Tag petMe is what registerPageTab looks up, so this method must run before it.
            setTag("petMe")
            setUnSelectItemData(item(R.color.mine_tab_unselect_color, R.mipmap.pet_me_unselect_icon))
            setSelectItemData(item(R.color.mine_tab_select_color, R.mipmap.pet_me_select_icon))
        })
    }

    override fun registerPageTab(context: Context?) {
        // Both getRegisterByTag("petMe") and getRegisterData()!! rely on registerTabBasicInfo
        // having run first.
        RegisterManager.getInstance().getRegisterByTag("petMe").setRegisterCallback(object : AbstractTabRegisterCallback() {
            override fun checkDefaultStatus(context: Context, position: Int): RegisterItemData? =
                RegisterManager.getInstance().getRegisterByTag("petMe").getRegisterData()!!.getUnSelectItemData()

            override fun checkSelectStatus(context: Context, position: Int): RegisterItemData? {
                // Without a login the login page opens, and null is returned instead of the
                // selected item.
                if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                    HelloRouter.openPath(context, "/user/login")
                    return null
                }
                if (context is FragmentActivity) {
                    FragmentManagementUtil.switchFragment(context, context.supportFragmentManager, position,
                        PetUserCenterFragment::class.java, false)
                }
                return RegisterManager.getInstance().getRegisterByTag("petMe").getRegisterData()!!.getSelectItemData()
            }

            override fun checkDoubleSelectStatus(context: Context, position: Int): RegisterItemData? {
                (context as? FragmentActivity)?.supportFragmentManager
                    ?.findFragmentByTag(PetUserCenterFragment::class.java.canonicalName)
                    ?.let { (it as PetUserCenterFragment).refreshData() }
                return null
            }
        })
    }

    override fun onDestroyView() {
        // Also unregisters on guest pages, which never registered the observer.
        accountService().unregisterObserver(loginObserver)
        // Dropping the pending refreshes and the data observer keeps late callbacks away from a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        dataManager?.setObserver(null)
        super.onDestroyView()
    }
}

/**
 * Shows the viewed user's group list (isSelf, listInfo) in the group picker alert; its actions
 * are handled by the alert page itself.
 */
@Suppress("UNCHECKED_CAST")
fun android.app.Activity.showPetUserJoinGroupAlart(data: HashMap<String, Any?>) {
    // The map is passed on as HashMap<String, Any> through an unchecked cast; its values are not
    // checked.
    com.pet.virtual.main.widget.PetUserCenterGroupListAlert(this, data as HashMap<String, Any>).apply {
        onAlertClickCallback(PetUserCenterFragmentNoOpAlertCallback())
        show()
    }
}
