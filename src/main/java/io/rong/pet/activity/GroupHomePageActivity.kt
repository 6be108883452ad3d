/*
 * Shows a group chat's home page: it reads the group id and source from intent extras or deep-link
 * query parameters, asks the view model for the page data, and renders that data in a dynamic
 * layout with a join/share button. When the data holds a threshold of resultType "1", rendering
 * waits while the code asks for location permission, may open system settings and takes a one-shot
 * location fix; each branch ends in a new fetch or in rendering the map already loaded. The
 * button, the layout's native callbacks and the share alert lead into enjoyGroup, enterGroup and
 * share, which wait for login. Page, page-out and exposure events carry a source code taken from
 * the source string and a status taken from inGroup and unmatchedThresholds.
 */
package io.rong.pet.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.amap.api.location.AMapLocation
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.PetIMChatShareAlert
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import io.rong.pet.net.entity.response.Label
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.PetDialogUtil
import com.hello.pet.support.utils.PetOssUtils
import com.hello.pet.support.utils.singleClick
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.yanzhenjie.permission.AndPermission
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.StatusBarUtil
import io.rong.imlib.model.Conversation
import io.rong.pet.util.PetImUtil
import io.rong.pet.vm.GroupHomePageViewModel
import kotlinx.android.synthetic.main.pet_group_home_page_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers as an account observer in initData and unregisters in onDestroy; only onLoginSuccess
 * does any work, refetching the page for the new user id.
 */
class GroupHomePageActivity : BaseActivity(), IAccountService.Observer {

    override fun getContentView() = R.layout.pet_group_home_page_activity

    /**
     * Both request codes lead to the same step in onActivityResult: a single location attempt with
     * no cached map.
     */
    private val REQUEST_CODE = 100
    private val REQUEST_LOCATION_INFO_CODE = 101

    var mGroupId: String? = null

    /**
     * Holds inGroup from the latest rendered data and is null until setEnjoyStatus first runs; a
     * value of 1 makes the button enter the chat or share, and any other value makes it join.
     */
    private var mInGroup: Int? = null

    /**
     * While true, a resultType "1" threshold sends the observer into the location flow; the
     * decline button of the settings dialog sets it false so the next response is rendered, and
     * the observer then resets it.
     */
    private var mNeedLocation = true


    private val viewModel by lazy {
        ViewModelProvider(this).get(GroupHomePageViewModel::class.java)
    }
    private val accountService by lazy { HelloRouter.getService(IAccountService::class.java) }

    var mUserId: String? = null
    var mSource: String? = null
    override fun init() {
        initData()
        initEvent()
        initObserve()
    }

    override fun hasTransition() = false

    override fun onLoginFailure() = Unit

    override fun onLoginCancel() = Unit

    override fun onLogout() = Unit

    private fun initData() {
        initNavigation(this, false)
        accountService?.registerObserver(this)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        view_status.layoutParams.height = statusBarHeight
        // Intent extras take priority; the deep link fills a value only when the extra is null or
        // empty.
        mGroupId = intent.getStringExtra("groupId")
        mUserId = PetImUtil.userId(this)
        mSource = intent.getStringExtra("source")
        // For each value the lower-case key is tried before the upper-case one, so a link carrying
        // only GROUP_ID=7 gives mGroupId "7"; getQueryParameter throws on non-hierarchical URIs,
        // and that exception is swallowed, leaving whatever was set before.
        intent?.data?.let {
            try {
                if (mGroupId.isNullOrEmpty()) {
                    mGroupId = it.getQueryParameter("groupId")
                    if (mGroupId.isNullOrEmpty())
                        mGroupId = it.getQueryParameter("GROUP_ID")
                }
                if (mSource.isNullOrEmpty()) {
                    mSource = it.getQueryParameter("source")
                    if (mSource.isNullOrEmpty())
                        mSource = it.getQueryParameter("SHARE_SOURCE")
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun initEvent() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_share.singleClick {
            share()
        }

        // setEnjoyStatus deactivates the button when thresholds are unmatched, so a click then
        // only toasts; members from source codes 2, 3 and 4 enter the chat after login, other
        // members get the share alert, and non-members join.
        tv_enjoy_group.singleClick {
            if (!tv_enjoy_group!!.isActivated) {
                toast("")
                return@singleClick
            }
            if (mInGroup == 1) {
                when (trackSourceCode) {
                    "2", "3", "4" -> {
                        PetImUtil.checkUserLogin(this) {
                            enterGroup()
                        }
                    }
                    else -> {
                        share()
                    }
                }
            } else {
                enjoyGroup()
            }

        }
    }

    /**
     * The button stays hidden until setEnjoyStatus shows it; the fetch starts before the observers
     * attach, and LiveData still hands the latest value to an observer once it becomes active.
     */
    private fun initObserve() {
        tv_enjoy_group.visibility = View.GONE
        viewModel.getHomePageInfo(this, mGroupId, mUserId)
        viewModel.homePageLiveData.observe(this) {
            it["unmatchedThresholds"]?.let { unmatchedThresholds ->
                unmatchedThresholds as ArrayList<*>
                // The first resultType "1" entry found while mNeedLocation is true returns from
                // the observer, so nothing is rendered or tracked until a later emission; when the
                // flag is false it is set back to true, so the next fetch checks again.
                unmatchedThresholds.forEach { r ->
                    r as HashMap<*, *>
                    val resultType = r.get("resultType")
                    // a threshold of result type "1" asks for the location before the page is shown
                    if (resultType == "1") {
                        if (mNeedLocation) {
                            checkLocationPermission(it)
                            return@observe
                        } else {
                            mNeedLocation = true
                        }
                    }
                }
            }
            loadMagicView(it)
            // mGroupInfo feeds the onResume/onPause tracking; isFirstLoad makes the first page
            // event come from data arrival, and later page events come from onResume.
            mGroupInfo = it
            if (isFirstLoad) {
                isFirstLoad = false
                trackPageViewChange(true, it)
            }
            exposeEvent(it)
        }
        // A true value opens a dialog: one button opens the location source settings, whose result
        // reaches getOnceLocation(null); the other turns location off and refetches with the flag
        // false.
        viewModel.curLatLngLiveData.observe(this) {
            if (it) {
                PetDialogUtil.showLocationInfoDialog(this, {
                    safeDismiss(it)
                    var intent = Intent().apply {
                        action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivityForResult(intent, REQUEST_LOCATION_INFO_CODE)
                }, {
                    safeDismiss(it)
                    mNeedLocation = false
                    viewModel.getHomePageInfo(this, mGroupId, mUserId, mNeedLocation)

                })
            }
        }
        // Only this one error code is handled, by toasting its message and closing the page; other
        // codes are ignored here.
        viewModel.errorCodeLiveData.observe(this) {
            when (it.errorCode) {
                102101108 -> {
                    toast(it.msg)
                    finish()
                }
            }
        }
    }

    /**
     * The text is first chosen from membership and the button activated, then both are overridden
     * when thresholds are unmatched; for example, inGroup 0 with two unmatched entries leaves the
     * button inactive with the unmatched-requirement text.
     */
    private fun setEnjoyStatus(it: HashMap<String, Any>) {

        // Reading through Number accepts integer or floating values from the parsed map, so 1.0
        // becomes 1.
        this.mInGroup = (it.get("inGroup") as Number?)?.toInt()
        if (this.mInGroup == 1) {
            when (trackSourceCode) {
                "2", "3", "4" -> {
                    tv_enjoy_group.text = ""
                }
                else -> {
                    tv_enjoy_group.text = ""
                }
            }
        } else {
            tv_enjoy_group.text = ""
        }
        tv_enjoy_group.isActivated = true
        it["unmatchedThresholds"]?.let { unmatchedThresholds ->
            unmatchedThresholds as ArrayList<*>
            if (unmatchedThresholds.size > 0) {
                tv_enjoy_group.text = "不符合入群要求"
                tv_enjoy_group!!.isActivated = false
            }
        }
        tv_enjoy_group.visibility = View.VISIBLE
    }

    /**
     * setEnjoyStatus runs at once; the coroutine then writes mSource under "source" into the same
     * map object that the LiveData and mGroupInfo hold, so they see that key too, and nothing
     * loads if the layout view is gone.
     */
    private fun loadMagicView(it: HashMap<String, Any>) {
        setEnjoyStatus(it)
        GlobalScope.launch(Dispatchers.Main) {
            (it as MutableMap<String, Any?>)["source"] = mSource
            home_page_magiclayout?.loadWithStyleUrl(PetAlertPreload.getInstance().getUrl("social_chat_detail_page"), it, magicInfo)
        }
    }

    /**
     * Coarse and fine location are requested together; the rationale hook continues at once
     * without showing anything, a grant leads to one location fix with this map, and a denial
     * leads to the settings dialog.
     */
    private fun checkLocationPermission(map: HashMap<String, Any>) {
        AndPermission.with(this).runtime().permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .onGranted {
                    getOnceLocation(map)
                }
                .onDenied { permissions ->
                    showLocationPermissionView(map)
                }.rationale { _, _, executor -> executor.execute() }
                .start()
    }

    /**
     * One button opens this app's details settings, whose return reaches onActivityResult and
     * getOnceLocation(null); the other renders the given map without location.
     */
    private fun showLocationPermissionView(map: HashMap<String, Any>) {
        PetDialogUtil.showLocationPermissionDialog(this, {
            safeDismiss(it)
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            startActivityForResult(intent, REQUEST_CODE)
        }, {
            safeDismiss(it)
            loadMagicView(map)
        })
    }

    /**
     * Exceptions from dismiss are printed, not thrown, so each dialog button callback still goes
     * on to its next step.
     */
    private fun safeDismiss(it: Dialog?) {
        if (it != null) {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A successful fix triggers a refetch; on failure a given map is rendered as is, while a null
     * map (the return from settings) leads to a refetch with location turned off.
     */
    private fun getOnceLocation(it: HashMap<String, Any>?) {
        LocationManager.getInstance().getOnceLocation(this, object : LocationListener {
            override fun onLocationSuccess(location: AMapLocation) {
                Logger.debug("IM--> onActivityResult onLocationSuccess")
                viewModel.getHomePageInfo(this@GroupHomePageActivity, mGroupId, mUserId)
            }

            override fun onLocationFail(errorCode: Int, msg: String?) {
                Logger.debug("IM--> onActivityResulton LocationFail")
                it?.apply {
                    loadMagicView(this)
                } ?: viewModel.getHomePageInfo(this@GroupHomePageActivity, mGroupId, mUserId, false)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so leaving either settings screen by any means triggers a
        // location attempt.
        if (requestCode == REQUEST_CODE || requestCode == REQUEST_LOCATION_INFO_CODE) {
            getOnceLocation(null)
        }
    }

    /**
     * After login the join request runs; failure toasts the returned message, and success opens
     * the group chat.
     */
    private fun enjoyGroup() {
        PetImUtil.checkUserLogin(this) {
            viewModel.enjoyGroupRequest(mGroupId, mUserId) { state, msg ->
                if (!state) {
                    toast(msg)
                } else {
                    toast("")
                    enterGroup()
                }
            }
        }
    }

    /**
     * Opens the group conversation and closes this page, then records the join click; a null
     * mGroupId is sent as the text "null".
     */
    internal fun enterGroup() {
        RouteUtils.routeToConversationActivity(
                this@GroupHomePageActivity,
                Conversation.ConversationType.GROUP,
                mGroupId)
        finish()
        var clickEvent = PetClickEvent("App_miaowa_grouphome_join_cli", "App_miaowa_grouphome")
        val properties = HashMap<String, String>()
        properties["ChatGroup_id"] = mGroupId.toString()
        properties["source_code"] = trackSourceCode
        PetUbt.trackClickHash(clickEvent, properties)
    }

    private var mGroupInfo: HashMap<String, Any>? = null
    private var isFirstLoad = true
    /**
     * Inside the login callback, share data is built from the current LiveData value; the image is
     * the avatar resized to 80 by 80 when present, otherwise shareInfo's imgUrl. The share click
     * event sits outside that callback, so it is recorded with source_code "1" on every call.
     */
    private fun share() {
        PetImUtil.checkUserLogin(this) {
            val shareData = DynamicShareData()
            shareData.shareUserId = PetImUtil.userId(this).toString()
            val mDatas = viewModel.homePageLiveData.value
            mDatas?.apply {
                shareData.groupChatId = get("groupId") as String?
                val shareInfo = get("shareInfo") as Map<*, *>
                shareData.title = shareInfo.get("shareTitle") as String?
                shareData.desc = shareInfo.get("shareSubTitle") as String?
                val avatar = get("avatar") as String?
                shareData.imgPath = if (avatar.isNullOrEmpty()) shareInfo.get("imgUrl") as String? else PetOssUtils.buildImageUrlWithFormat(avatar, 80, 80, "")
            }
            shareData.shareUrl = PetAlertPreload.getInstance().resolveUrl("domainFormat")
            shareData.shareType = "4"
            shareData.shareForm = "group_chat_home_page_share"
            val petIMChatShareAlert = PetIMChatShareAlert(this, shareData)
            petIMChatShareAlert.onAlertClickCallback(object : IPetAlertCallback {

                override fun doAction(action: String, alertData: Map<String, Any>?): Boolean {
                    Log.d("petIMChatShareAlert", "action = $action" + "alertData = $alertData")
                    // Only the doShareCatCircle action opens the publish page with chatShareData
                    // and the group id, then dismisses the alert; every action returns true.
                    if (action == "doShareCatCircle") {
                        val routerReq = HelloRouter.createPathRequest(this@GroupHomePageActivity, "/pet/publish")
                        routerReq?.putExtra("group_share_circle_key", chatShareData)
                        routerReq.putExtra("from", "4")
                        routerReq.putExtra("ChatGroup_id", shareData.groupChatId)
                        routerReq.putExtra("sceneSource", "4")
                        routerReq.start()
                        petIMChatShareAlert.dismiss()
                    }
                    return true
                }
            })
            petIMChatShareAlert.show()
        }
        var clickEvent = PetClickEvent("App_miaowa_grouphome_share_cli", "App_miaowa_grouphome")
        val properties = HashMap<String, String>()
        properties["source_code"] = "1"
        PetUbt.trackClickHash(clickEvent, properties)

    }

    /**
     * Rebuilt from the current LiveData value on each read; before any data has loaded it returns
     * an empty ChatShareData.
     */
    internal val chatShareData: ChatShareData
        get() {
            val mDatas = viewModel.homePageLiveData.value
            val chatData = ChatShareData()
            mDatas?.let {
                chatData.groupId = it["groupId"] as String?
                chatData.groupName = it["groupName"] as String?
                chatData.desc = it["desc"] as String?
                chatData.avatar = it["avatar"] as String?
                chatData.labels = it["labels"] as ArrayList<Label>
                val shareInfo = it["shareInfo"] as Map<*, *>
                chatData.shareContent = shareInfo.get("shareContent") as String?
            }
            return chatData
        }

    /**
     * On API 23 and later the status bar is made transparent with dark icons; below that only
     * fitsSystemWindows is applied, and any exception is printed.
     */
    private fun initNavigation(mActivity: Activity?, fitSystem: Boolean) {
        try {
            if (mActivity == null) {
                return
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                ImmersionBar.with(mActivity)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem)
                        .init()
            } else {
                ImmersionBar.with(mActivity)
                        .fitsSystemWindows(fitSystem)
                        .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Releases the observer registration and the ImmersionBar state that initNavigation set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        accountService?.unregisterObserver(this)
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Refetches with the new user id; the homePageLiveData observer then renders the page again.
     */
    override fun onLoginSuccess() {
        mUserId = PetImUtil.userId(this)
        viewModel.getHomePageInfo(this, mGroupId, mUserId)
    }

    /**
     * No page event is sent on the first resume, since the first data arrival sends it; after that
     * each resume sends a page event and each pause sends a page-out event.
     */
    override fun onResume() {
        super.onResume()
        mGroupInfo?.let {
            if (!isFirstLoad)
                trackPageViewChange(true, it)
        }
    }

    override fun onPause() {
        super.onPause()
        mGroupInfo?.let {
            trackPageViewChange(false, it)
        }
    }

    /**
     * The status is "3" for members, "2" for non-members with unmatched thresholds and "1"
     * otherwise, so inGroup 0 with an empty list gives "1"; a true flag sends a page event and
     * false sends a page-out event.
     */
    private fun trackPageViewChange(boolean: Boolean, it: HashMap<String, Any>) {
        val inGroup = (it["inGroup"] as Number?)?.toInt()
        var groupStatuCode = "1"
        if (inGroup == 1) {
            groupStatuCode = "3"
        } else {
            it["unmatchedThresholds"]?.let { unmatchedThresholds ->
                unmatchedThresholds as ArrayList<*>
                if (unmatchedThresholds.size > 0) {
                    groupStatuCode = "2"
                }
            }
        }
        if (boolean) {
            Logger.debug("")
            val event = PetPageEvent("App_miaowa_grouphome")
            val properties = HashMap<String, String>()
            properties["source_code"] = trackSourceCode
            properties[""] = groupStatuCode
            PetUbt.trackPageHash(event, properties)
        } else {
            Logger.debug("曝光埋点--> GroupHomePageActivity trackPageViewChange  退出埋点")
            val event = PetPageOutEvent("App_miaowa_grouphome")
            val properties = HashMap<String, String>()
            properties["source_code"] = trackSourceCode
            properties[""] = groupStatuCode
            PetUbt.trackPageOutHash(event, properties)
        }
    }

    /**
     * Non-members with no unmatched thresholds get the join exposure, and members get the share
     * exposure; any other inGroup value, including null, sends nothing.
     */
    private fun exposeEvent(it: HashMap<String, Any>) {
        val inGroup = (it["inGroup"] as Number?)?.toInt()
        val imgs = it["unmatchedThresholds"] as ArrayList<*>?
        if (inGroup == 0) {
            if (imgs.isNullOrEmpty()) {
                val clickEvent = PetExposeEvent("App_miaowa_grouphome", "App_miaowa_grouphome_join_cli")
                PetUbt.trackExposeHash(clickEvent, HashMap<String, String>())
            }
        } else if (inGroup == 1) {
            val clickEvent = PetExposeEvent("App_miaowa_grouphome", "App_miaowa_grouphome_share_cli")
            val properties = HashMap<String, String>()
            PetUbt.trackExposeHash(clickEvent, properties)
        }

    }

    /**
     * Maps the source to a tracking code, with "100" for null or unknown values; for example,
     * "group_chat_circle" gives "3", which also lets members enter the chat straight from the
     * button.
     */
    private val trackSourceCode: String
        get() = when (mSource) {
            "conversation" -> "0"
            "live" -> "1"
            "group_chat_home_page_share", "group_chat_conversation_share" -> "2"
            "group_chat_circle" -> "3"
            "mine" -> "4"
            "recommended" -> "5"
            else -> "100"
        }

    /**
     * Built when the activity is constructed and passed to each loadWithStyleUrl call; a
     * joinGroupClick key is checked before didClickShare, so a map with both keys only joins.
     */
    var magicInfo = MagicInfo.Builder()
            .withCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    Log.d("", "onCallNative $params")
                    if (params.containsKey("joinGroupClick")) {
                        enjoyGroup()
                    } else if (params.containsKey("didClickShare")) {
                        share()
                    }
                }
            }).build()
}
