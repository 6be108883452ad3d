/*
 * Shows a scrollable garden map of the user's subscribed cats. It can also show a gallery
 * fragment, tagged "cat-gallery", on top of the map. onCreate registers two local broadcast
 * actions and a grade-dialog TCP listener, and initView measures the root layout and starts a
 * looping loading animation. Each onStart calls initData to query the subscribed cats. On the
 * first success the background animation plays once, its end runs the one-time guide or parseData,
 * and later successes go straight to parseData. parseData rebuilds the map widgets and keeps the
 * gallery fragment in step, while pushed bubbles are cached by catArchiveId and merged into
 * gallery panel data when showCatGallery opens it.
 */
package com.pet.virtual.main.catgarden

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.receiver.IPetGlobalTCPMessage
import com.hello.pet.livefeed.receiver.PetGlobalTCPController
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.pet.virtual.main.catgarden.gallery.PetCatGalleryFragment
import com.pet.virtual.main.catgarden.model.PetCatBubbleNotifyBody
import com.pet.virtual.main.catgarden.widget.PetGardenContentView
import com.pet.virtual.main.catgarden.widget.PetGardenMapScrollView
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.widget.PetVirtualCatGardenGuideView
import java.lang.ref.WeakReference
import org.libpag.PAGFile
import org.libpag.PAGImageView

/**
 *    猫花园入口
 *    猫画廊，和 [PetCatGalleryFragment] 可互显示
 *
 */
class PetCatGardenActivity : BaseActivity() {
    /**
     * Resolved once by its string key when the activity is constructed; it supplies the
     * subscribed-cat lists and panel data and takes the report sent in onStart.
     */
    val userRelativeDataService: IPetUserRelativeDataService = PetServiceManager.queryDataService("USERRELATION_DATESERVICE")
    /**
     * screenWidth and screenHeight hold the measured size of pet_cat_garden_group, set in the post
     * inside initView; both are 0 until that post runs.
     */
    var screenWidth = 0
    var screenHeight = 0
    private var gradeDialogManager: PetGradeDialogManager? = null
    /**
     * Set by the "makeFriend" extra in acceptData and used once by registerPetGradeListener.
     * onCreate registers before calling acceptData, so the flag first takes effect in onResume.
     */
    private var isFromPetFindWithMap = false
    /**
     * The first successful initData takes the animated loading path; every later success calls
     * parseData directly.
     */
    var isFirstCreate = true
    /**
     * Set only when a level-medal push arrives while the gallery is shown. parseData reads and
     * resets it to choose refreshCatList over syncCatItemData.
     */
    var tagCatLevelChange = false
    /**
     * Passed to addWidgetList; parseData sets it to false after its first population of the map.
     */
    var isFirstTopBubbleShow = true
    /**
     * Latest pushed bubble per catArchiveId; a later push for the same cat replaces the earlier
     * one.
     */
    var tcpPushBubbleCacheMap = HashMap<String, PetCatBubbleNotifyBody>()
    /**
     * Comes from the "bubbleType" extra and is sent with the report in onStart; it stays empty
     * when the extra is absent.
     */
    var mBubbleType: String = ""

    companion object {
        const val MSG_HIDE_LOADING1 = 100
        const val MSG_HIDE_LOADING2 = 101
        /**
         * Points to the most recently created instance; the weak reference keeps this static field
         * from holding a destroyed activity in memory.
         */
        var weakActivity: WeakReference<PetCatGardenActivity>? = null

        /**
         * Only a bubbleType of 4 is forwarded, as the string "4". Any other value, including null,
         * starts the activity without the extra.
         */
        @JvmStatic
        fun start(context: Context, bubbleType: Int?) {
            val intent = Intent(context, PetCatGardenActivity::class.java)
            if (bubbleType == 4) {
                val bundle = Bundle()
                bundle.putString("bubbleType", bubbleType.toString())
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        fun onBackAndRefresh(reload: Boolean) {
            // Does nothing when no instance was created or the instance has been collected.
            weakActivity?.get()?.onBackAndRefresh(reload)
        }



    }

    fun onBackAndRefresh(reload: Boolean) {
        // Pops the gallery if it is on the back stack, otherwise leaves the activity. A reload is
        // posted so clearData and initData run in a later main-thread message.
        onBackPressed()
        if (reload) {
            handler.post {
                clearData()
                initData()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.pet_cat_graden_activity
    }

    var myCatInfo: PetMySubscribeCatInfo? = null
    var isPanelDataLoading = false
    private var hasGalleryBackStackListener = false

    /**
     * One receiver serves both local actions. Bubble messages carry a JSON "body" and a
     * "sockettype" naming the kind of push.
     */
    private var broadcatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.hello.pet.catgarden.bubble") {
                try {
                    val body = intent.getStringExtra("body")
                    val type = intent.getStringExtra("sockettype")
                    if (type == "garden_cat_level_medal") {
                        // A level change is only flagged here; the next parseData acts on it.
                        if (hasGalleryFragmentShow()) {
                            tagCatLevelChange = true
                        }
                    } else {
                        // A malformed or missing body ends in the empty catch, so that message is
                        // dropped.
                        val bubbleNotify = JSONObject.parseObject(body, PetCatBubbleNotifyBody::class.java)
                        bubbleNotify.sockettype = type ?: ""
                        if (type == "catTextBubbleMessage") { //气泡提示
                            handleBubbleNotify(bubbleNotify)
                        } else if (type == "catOnlineStatusMessage") { //状态变化
                            handleOnlineStatusChangeNotify(bubbleNotify)
                        }
                    }
                } catch (e: Exception) {
                }
            } else if (intent.action == "com.hello.pet.catgarden.closegallery") {
                // The gallery is popped only when it is present, so this action never backs out of
                // the activity itself.
                if (hasGalleryFragmentShow()) {
                    onBackPressed()
                }
            }
        }
    }

    private fun handleBubbleNotify(item: PetCatBubbleNotifyBody?) {
        try {
            // The fragment lookup tells the garden view whether the gallery is hidden: the flag
            // passed is true only when no "cat-gallery" fragment exists.
            val fragment = supportFragmentManager.findFragmentByTag("cat-gallery")

            item?.let {
                // The cache lets showCatGallery apply this bubble to panel data that is fetched
                // later.
                tcpPushBubbleCacheMap.put(it.catArchiveId, it)
                findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.handleBubbleNotify(it, fragment == null)
            }

            when (fragment) {
                is PetCatGalleryFragment -> {
                    // The gallery gets the item as well, so both views stay in step.
                    fragment.handleBubbleNotify(item)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun handleOnlineStatusChangeNotify(item: PetCatBubbleNotifyBody?) {
        item?.let {
            // Status changes go only to the garden view; they are neither cached nor sent to the
            // gallery.
            findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.handleOnlineStatusChangeNotify(it)
        }
    }

    private fun initNavigation() {
        try {
            // Dark status-bar icons need API 23, so older devices get a white bar instead of a
            // transparent one with dark font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).fitsSystemWindows(false).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.mine_pet_white).fitsSystemWindows(false).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the static reference and the listeners are in place before initView posts
        // work, and acceptData reads the extras last.
        weakActivity = WeakReference(this)
        //注册hi 档案升级监听
        registerPetGradeListener()

        var f1 = IntentFilter("com.hello.pet.catgarden.bubble")
        // The same receiver is registered under two filters, and the single unregister in
        // onDestroy removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcatReceiver, f1)
        var f2 = IntentFilter("com.hello.pet.catgarden.closegallery")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcatReceiver, f2)
        initNavigation()
        // Passing 0 for both animations disables the enter transition.
        overridePendingTransition(0, 0)
        initView()
        acceptData()
    }


    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity, the
     * main thread. MSG_HIDE_LOADING1 hides the runner and queues MSG_HIDE_LOADING2 400 ms later,
     * which hides the background and calls parseData.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_HIDE_LOADING1) {
                stopLoadingView1()
                sendEmptyMessageDelayed(MSG_HIDE_LOADING2, 400)
            } else if (msg.what == MSG_HIDE_LOADING2) {
                stopLoadingView2()
                parseData()
            }
        }
    }

    private fun acceptData() {
        val intent = intent
        // Missing extras leave both fields at their defaults.
        intent?.extras?.let {
            if (it.containsKey("makeFriend")) {
                isFromPetFindWithMap = true
            }
            if (it.containsKey("bubbleType")) {
                    mBubbleType = it.getString("bubbleType" , "0")
            }
        }

    }

    /**
     * Loading 动画打底
     */
    private fun initLoadingView() {
        var params = findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.layoutParams
        params?.let {
            it.width = screenWidth
            // Example: for screenWidth 1080 the height becomes 2338. With screenHeight 2400 that
            // is too short, so the height becomes 2400 and the width 1108; the image then covers
            // at least the whole root view.
            it.height = (it.width * 2.1653333f).toInt()
            if (it.height < screenHeight) {
                it.height = screenHeight
                it.width = (it.height * 0.46182266f).toInt()
            }
        }

        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.show()

        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.show()

        // Loaded and set to one pass here but not started; finishLoading plays it after the first
        // data arrives.
        val loadBgPagFile = PAGFile.Load(assets, "pag/pet_cat_garden_loading_bg.pag")
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.composition = loadBgPagFile
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.setRepeatCount(1)
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.addListener(object : PAGImageView.PAGImageViewListener {
            override fun onAnimationEnd(p0: PAGImageView?) {
                // The end callback is posted so the view changes and the guide run as a separate
                // main-thread message.
                handler.post {
                    stopLoadingView1()
                    stopLoadingView2()
                    showCatGardenGuide()
                }

            }

            override fun onAnimationCancel(p0: PAGImageView?) {

            }

            override fun onAnimationRepeat(p0: PAGImageView?) {
            }

            override fun onAnimationStart(p0: PAGImageView?) {
            }

            override fun onAnimationUpdate(p0: PAGImageView?) {
            }

        })

    }

    private fun showCatGardenGuide() {
        // Only reads the flag; when it is unset the guide is overlaid each time this runs.
        val hasShowGuide = SPHandle.getDefault(this).getBooleanOrDefault("SP_SHOW_AFTER_CAT_GARDEN_GUIDE", false) //猫花园教程是否展示过了
        if (hasShowGuide) {
            parseData()
        } else {
            // Posting waits until the root has gone through layout before the overlay is attached.
            findViewById<ConstraintLayout>(R.id.pet_cat_garden_group)?.post {
                findViewById<ConstraintLayout>(R.id.pet_cat_garden_group)?.let {
                    var guideView = PetVirtualCatGardenGuideView(this)
                    guideView.setGuideClickCallBack {
                        // The guide is removed only while it is still a child; the map is then
                        // filled by parseData.
                        if (it.indexOfChild(guideView) >= 0) {
                            it.removeView(guideView)
                        }
                        parseData()
                    }
                    it.addView(guideView)
                }
            }
        }
    }

    fun stopLoadingView2() {
        // Pauses before hiding so the hidden background stops rendering frames.
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.pause()
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.hide()
    }

    fun stopLoadingView1() {
        // Stops and hides the looping runner animation from initView.
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.pause()
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the gardenKey listener and the receiver; the static weakActivity is left as it is.
        removePetPetGradeListener()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcatReceiver)
    }


    override fun onStart() {
        super.onStart()
        Log.d("pet", "cat garden activity on Start")
        // Runs on every start, so returning from another screen reloads the cat list.
        initData()
        val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_garden")
        HiUBT.getInstance().track(pageViewEvent)

        //日志埋点
        userRelativeDataService.generalReport(20, "", mBubbleType) {
        }
    }

    // Fragment state is deliberately not saved
    override fun onSaveInstanceState(outState: Bundle) {
    }


    override fun onResume() {
        super.onResume()
        //Hi累计等级升级监听
        gradeDialogManager?.isFirst = true
        registerPetGradeListener()
    }


    private fun initData() {
        // Cleared first, so until the reply arrives parseData sees null and its posted block does
        // nothing. A failed query leaves the data null, and on the first create the runner keeps
        // looping.
        myCatInfo = null
        userRelativeDataService.queryMySubscribeCats { type, data ->
            if (type == PetServiceResult.SUCCESS) {
                myCatInfo = data
                if (isFirstCreate) {
                    isFirstCreate = false
                    finishLoading()
                }else{
                    parseData()
                }
            }
        }
    }

    private fun finishLoading() {
        // Starts the one-pass background; its end listener hides both loaders and continues to the
        // guide or parseData.
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_bg)?.play()
    }

    internal fun parseData() {
        // Loaded data with a null or empty list returns here and leaves the current widgets
        // untouched. A null myCatInfo passes this check, but the posted block then does nothing.
        if (myCatInfo != null && myCatInfo!!.followCatList.isNullOrEmpty()) {
            return
        }
        // Posted on the content view so it runs after layout, when screenWidth and screenHeight
        // are set.
        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.post {
            myCatInfo?.let {
                try2ShowMakeFriendsBubble(it.guideTitle)
                try {
                    // Read and reset in one step, so a level change triggers at most one
                    // refreshCatList.
                    var catLevelChange = tagCatLevelChange
                    tagCatLevelChange = false
                    val fragment = supportFragmentManager.findFragmentByTag("cat-gallery")
                    if (fragment is PetCatGalleryFragment) { //更新一下花园中的猫花园信息
                        // Same count: the open gallery is updated in place. Different count: it is
                        // popped and reopened on the first cat of the new list.
                        if (fragment.isCatCountSame(it.followCatList)) {
                            if (catLevelChange) { //猫等级变化需要重新刷新主列表
                                fragment.refreshCatList()
                            } else {
                                fragment.syncCatItemData(it.followCatList)
                            }
                        } else {
                            // Reopening is posted so it runs after the pop has been handled;
                            // showCatGallery then adds a new fragment under the same tag.
                            this@PetCatGardenActivity.onBackPressed()
                            handler.post {

                                it.followCatList?.first()?.let { item ->
                                    showCatGallery(item.id.orEmpty())
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // Widgets are always cleared but re-added only while the gallery is hidden.
                // Otherwise the back-stack listener refills the empty map when the gallery closes.
                it.followCatList?.let { followCatList ->
                    findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.clearWidgetList()
                    if (!hasGalleryFragmentShow()) {
                        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.addWidgetList(screenWidth, screenHeight, followCatList, isFirstTopBubbleShow)
                        isFirstTopBubbleShow = false
                    }
                }
                findViewById<PetGardenMapScrollView>(R.id.pet_cat_garden_content_scroll)?.post {
                    // Centers the first cat when there is one. Example: x 1500 with width 1080
                    // scrolls to 960, while x 300 gives -240 and is clamped to 0. With no first
                    // cat it scrolls to half the width.
                    var scrollX = screenWidth / 2
                    findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.takeFirstCat()?.let {
                        scrollX = it.x.toInt() - screenWidth / 2
                        if (scrollX < 0) {
                            scrollX = 0
                        }
                    }
                    findViewById<PetGardenMapScrollView>(R.id.pet_cat_garden_content_scroll)?.scrollTo(scrollX, 0)
                }
            }
        }
    }

    /**
     * 尝试展示结交新朋友气泡
     */
    private fun try2ShowMakeFriendsBubble(bubble: String?) {
        // A null or blank title leaves the tips group as it is; clearData or a tap on the all-cats
        // entry hides it.
        if (bubble.hasText()) {
            findViewById<RelativeLayout>(R.id.pet_garden_cat_friends_tips_group)?.show()
            findViewById<TextView>(R.id.pet_garden_cat_friends_say_text)?.text = bubble
        }
    }

    /**
     * Presence of the tagged fragment is the single test for "gallery shown" throughout this
     * class.
     */
    fun hasGalleryFragmentShow(): Boolean = supportFragmentManager.findFragmentByTag("cat-gallery") != null

    override fun onStop() {
        super.onStop()
        val hasshowgallery = hasGalleryFragmentShow()
        // With the gallery open the map is left alone, since it is already hidden behind the
        // gallery. Otherwise it is cleared here and rebuilt by initData in the next onStart.
        if (!hasshowgallery) {
            clearData()
        }
        val pageViewOutEvent = PageViewOutEvent("miaowa", "miaowa_app_garden")
        HiUBT.getInstance().track(pageViewOutEvent)
    }

    private fun clearData() {
        // Hides the friend tip and removes every cat widget; it does not touch myCatInfo.
        findViewById<RelativeLayout>(R.id.pet_garden_cat_friends_tips_group)?.hide()
        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.clearWidgetList()
    }


    private fun initView() {
        // The post runs after the first layout pass, so width and height are real measured sizes.
        // Only then are the background loader sized and the content view initialised.
        findViewById<ConstraintLayout>(R.id.pet_cat_garden_group)?.post {
            screenWidth = findViewById<ConstraintLayout>(R.id.pet_cat_garden_group).width
            screenHeight = findViewById<ConstraintLayout>(R.id.pet_cat_garden_group).height
            Log.d("pet", "activity height= ${findViewById<ConstraintLayout>(R.id.pet_cat_garden_group)?.height}, screen height = $screenHeight, ${window.decorView.height}, windowManager.defaultDisplay.width = ${windowManager.defaultDisplay.width}, screenwidth = $screenWidth")
            initLoadingView()
            findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.initBy(findViewById<ConstraintLayout>(R.id.pet_cat_garden_group).width, findViewById<ConstraintLayout>(R.id.pet_cat_garden_group).height)
        }

        val width = windowManager.defaultDisplay.width
        val params = findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.layoutParams
        params?.let {
            // The runner takes 75% of the display width. Example: 1080 gives a width of 810 and a
            // height of 1753.
            it.width = (width * 0.75).toInt()
            it.height = (it.width * 2.1653333f).toInt()

        }
        val runPagFile = PAGFile.Load(assets, "pag/pet_cat_garden_loading_run.pag")
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.composition = runPagFile
        // The runner keeps playing until stopLoadingView1 pauses and hides it.
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.setRepeatCount(-1)
        findViewById<PAGImageView>(R.id.pet_cat_garden_loading_run)?.play()

        // Hands the scroll view to the content view before any widgets are added.
        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.parentScrollView(findViewById<PetGardenMapScrollView>(R.id.pet_cat_garden_content_scroll))

        findViewById<RelativeLayout>(R.id.pet_cat_garden_back)?.setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.pet_cat_garden_all_cat)?.setOnClickListener {
            // An empty or missing allCatUrl falls back to the fixed page path. The chosen URL is
            // decoded and then given a "&source=2" suffix.
            val catJumpUrl = myCatInfo?.allCatUrl.takeIf { !it.isNullOrEmpty() }
                    ?: "pages/cathouse/cat-detail-card/cat-detail-card?sameCityQueryFlag=0&source=2"
            val web = Uri.decode(catJumpUrl.trim())
            PetWebStart.openPageNoLocation(this, "$web&source=2")

            //ubt 埋点
            val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_new_friend_cli")
            HiUBT.getInstance().track(clickButtonEvent)

            // Tapping the entry also dismisses the friend tip that parseData may have shown.
            findViewById<RelativeLayout>(R.id.pet_garden_cat_friends_tips_group)?.hide()
        }

        findViewById<LinearLayout>(R.id.pet_cat_garden_init_desc)?.setOnClickListener {
            showInitDescDialog()
        }

        // Taps are posted and ignored while the gallery is already showing, so only one gallery
        // fragment is added per tap.
        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.configCatClickCallback { item ->
            handler.post {
                if (!hasGalleryFragmentShow()) {
                    showCatGallery(item?.id.orEmpty())
                }
            }
        }
    }

    private fun showInitDescDialog() {
        val clickButtonEvent = ClickButtonEvent("miaowa", "miaowa_app_garden", "miaowa_app_garden_intimate_cli")
        HiUBT.getInstance().track(clickButtonEvent)

        // Tracks the tap, then opens the description screen as a separate activity.
        startActivity(Intent(this, PetInitDescActivity::class.java))

    }

    /**
     * hi 累计等级
     */
    var petGradeListener: IPetGlobalTCPMessage = IPetGlobalTCPMessage { s ->
        if (gradeDialogManager == null) {
            // Any message under gardenKey shows grade dialog 1; the message text is ignored and
            // the manager is created on first use.
            gradeDialogManager = PetGradeDialogManager(this@PetCatGardenActivity)
        }
        gradeDialogManager?.showDialog(1)
    }

    private fun registerPetGradeListener() {
        // Adding under gardenKey and removing liveKey keeps only this screen's handler between the
        // two keys.
        PetGlobalTCPController.getInstance().addListener(PetGlobalTCPController.gardenKey, petGradeListener)
        PetGlobalTCPController.getInstance().removeListener(PetGlobalTCPController.liveKey)
        if (isFromPetFindWithMap) {
            if (gradeDialogManager == null) {
                // Reuses the lazily created manager that petGradeListener also uses.
                gradeDialogManager = PetGradeDialogManager(this@PetCatGardenActivity)
            }
            gradeDialogManager?.showDialog(1)
            isFromPetFindWithMap = false
        }
    }

    private fun removePetPetGradeListener() {
        // Removes by key only, so a later registration under gardenKey is unaffected.
        PetGlobalTCPController.getInstance().removeListener(PetGlobalTCPController.gardenKey)
    }

    private fun showCatGallery(catId: String) {
        // A second request while one is in flight is dropped, whatever its catId.
        if (isPanelDataLoading) return
        //请求猫咪列表
        showLoading()
        // Cleared in the callback on both success and failure, so a new request can follow either
        // way.
        isPanelDataLoading = true
        userRelativeDataService.queryPanelMySubscribeCats(catId) { result, info, msg ->
            hideLoading()
            isPanelDataLoading = false

            // On failure nothing is added and the server message is shown as a toast.
            if (result == PetServiceResult.SUCCESS) {
                try {
                    findViewById<FrameLayout>(R.id.pet_cat_garden_gallery_container)?.show()
                    val fragmentTranscation = supportFragmentManager.beginTransaction()

                    // Cached pushes overwrite four bubble fields of matching panel items; items
                    // without a catBubble are skipped.
                    info?.panelFollowCatList?.forEach { item ->
                        tcpPushBubbleCacheMap[item.catArchiveId]?.let { pushBubble ->
                            item.catBubble?.let {
                                it.actionType = pushBubble.actionType
                                it.actionUrl = pushBubble.actionUrl
                                it.buttonText = pushBubble.buttonText
                                it.catText = pushBubble.catText
                            }
                        }
                    }

                    // The fields are set before the commit so the fragment has its data when it is
                    // created.
                    val fragment = PetCatGalleryFragment()
                    fragment.myCatInfo = info
                    fragment.screenWidth = findViewById<ConstraintLayout>(R.id.pet_cat_garden_group).width
                    fragment.catId = catId
                    // The "cat-gallery" tag is what hasGalleryFragmentShow and the other lookups
                    // search for, and addToBackStack lets back presses pop it.
                    fragmentTranscation.add(R.id.pet_cat_garden_gallery_container, fragment, "cat-gallery")
                    fragmentTranscation.addToBackStack(fragment.javaClass.toString())
                    fragmentTranscation.commit()

                    //监听fragment 变化
                    if (!hasGalleryBackStackListener) {
                    // Guarded so each activity instance adds just one listener, however many times
                    // the gallery opens.
                    hasGalleryBackStackListener = true
                    supportFragmentManager.addOnBackStackChangedListener {
                        // Runs on every back-stack change. When the gallery is gone the map is
                        // shown again, refilled first if parseData cleared it while the gallery
                        // was open.
                        if (supportFragmentManager.findFragmentByTag("cat-gallery") == null) {
                            if (findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.isContentEmpty() == true) {
                                myCatInfo?.let {
                                    it.followCatList?.let { followCatList ->
                                        findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.addWidgetList(screenWidth, screenHeight, followCatList, isFirstTopBubbleShow)
                                    }
                                }
                            }
                            findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.showAllContent()
                        } else {
                            // While the gallery exists the map content stays hidden beneath it.
                            findViewById<PetGardenContentView>(R.id.pet_cat_garden_content)?.hideAllContent()
                        }
                    }
                    }
                } catch (e: Exception) {
                    // Transaction errors are printed and the container stays visible.
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
