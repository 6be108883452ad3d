/*
 * Hosts a single live room by passing ids from the launch intent to a PetRecommendFragment placed
 * in fl_fragment. Each field is read from an intent extra first, or else from a deep-link query
 * parameter. onCreate parses the intent, registers a local broadcast receiver that closes the
 * screen, adds the fragment, then registers listeners on the PetGlobalTCPController singleton.
 * onNewIntent parses again and replaces the fragment. TCP messages drive the spring festival
 * animation, the lottery dialog and the medal dialog, and onDestroy removes those listeners and
 * the receiver.
 */
package com.hello.pet.livefeed.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetYearActiveDialogManager
import com.hello.pet.livefeed.feed.PetFeedStatusManager
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.receiver.IPetGlobalTCPMessage
import com.hello.pet.livefeed.receiver.PetGlobalTCPController
import com.hello.pet.livefeed.utils.PetBarUtils
import com.hello.pet.support.ubt.PetRecTraceManager
import com.pet.virtual.main.medal.PetMedalDialogManager
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import com.umeng.pagesdk.PageManger
import org.libpag.PAGImageView
import com.hello.pet.livefeed.dialog.PetYearActiveAniManager

/**
 * 直播间界面
 */
class PetSingleLiveActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Added under PetGlobalTCPController.liveKey in registerListeners; every message it gets goes
     * to onSpringFestivalMessage, which ignores any modal name it does not handle.
     */
    var tcpMessageListener: IPetGlobalTCPMessage = IPetGlobalTCPMessage {
        onSpringFestivalMessage(it)
    }
    /**
     * These six fields are filled by parseIntent and then read by showRecommendFragment or the
     * trace calls; each new intent overwrites them.
     */
    private var catHouseId: String? = null
    private var businessId: String? = null
    private var blockType: String? = null
    private var adSource: String? = null
    private var source: String? = null
    private var localFrom: String? = null
    /**
     * Created once in registerListeners and reused after that; showMedalDialog does nothing while
     * it is still null, for example if registerListeners threw.
     */
    var medalDialogManager: PetMedalDialogManager? = null
    private var yearActiveAniImage: PAGImageView? = null
    private var yearActiveAniManager: PetYearActiveAniManager? = null
    var gradeDialogManager: PetGradeDialogManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch and page trace calls bracket onCreate, with the begin call before super and
        // the end call last, so the traced span covers all setup work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PetBarUtils.setStatusBarColor(this)
        // Parsing must happen before the fragment is built, because showRecommendFragment reads
        // the fields it sets.
        parseIntent(intent)

        Log.d("pet-push", "PetSingleLiveActivity获取的猫屋id---$catHouseId")
        setContentView(R.layout.pet_single_live_activity_layout)
        val filter = IntentFilter("PET_SINGLE_LIVE_ACTIVITY_FINISH")
        // Any LocalBroadcastManager sender of PET_SINGLE_LIVE_ACTIVITY_FINISH closes this screen;
        // onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver, filter)
        findViewById<ImageView?>(R.id.pet_live_top_bar)?.setOnClickListener {
            onBackClick(it)
        }
        // Passing false adds the fragment, since fl_fragment holds nothing to replace on first
        // creation.
        showRecommendFragment(false)
        try {
            // Resets the shared flag on PetRecommendFragment before listeners attach; an exception
            // here or in registerListeners is swallowed, so the page still opens but without the
            // popups.
            PetRecommendFragment.isShowMedalDialog = false
            registerListeners()
        } catch (e: Exception) {
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Builds a new PetRecommendFragment whose string arguments carry the parsed ids, a fixed
     * isInSingleActivity of "true", the ad source and localFrom. The ad source is adSource, or
     * source when adSource is null. needReplace swaps out the current fragment, as onNewIntent
     * needs; otherwise the fragment is added. Failures are logged and not rethrown.
     */
    private fun showRecommendFragment(needReplace: Boolean) {
        try {
            val sfm = supportFragmentManager
            val transaction = sfm.beginTransaction()
            val fragment = PetRecommendFragment()
            fragment.arguments = Bundle().apply {
                putString("catHouseId", catHouseId).apply {
                    putString("businessId", businessId)
                        .apply {
                            putString("blockType", blockType)
                                .apply {
                                    putString(
                                        "isInSingleActivity",
                                        "true"
                                    )
                                }
                        }
                }
                //广告来源
                putString(
                    "key_ad_source",
                    adSource ?: source
                )
            }
            // arguments was assigned just above, so the !! cannot fail here.
            fragment.arguments!!.putString("localFrom", localFrom)
            if (needReplace) {
                transaction.replace(R.id.fl_fragment, fragment)
            } else {
                transaction.add(R.id.fl_fragment, fragment)
            }
            transaction.commit()
        } catch (e: Throwable) {
            Log.e("PetSingleLiveActivity", "showRecommendFragment failed", e)
        }
    }

    //接收FINISH广播
    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "PET_SINGLE_LIVE_ACTIVITY_FINISH") {
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Fields are overwritten from the new intent before the replacement, so the new room's ids
        // reach the new fragment.
        parseIntent(intent)
        showRecommendFragment(true)
    }

    /**
     * Extras take priority over URI query parameters: each query value is read only when the extra
     * left that field null or empty. Both spellings, cathouseId and catHouseId, are tried. A
     * parsing exception is swallowed, which keeps whatever the extras gave.
     */
    private fun parseIntent(intent: Intent?) {
        this.catHouseId = intent?.getStringExtra("cathouseId")
        if (this.catHouseId.isNullOrEmpty()) this.catHouseId = intent?.getStringExtra("catHouseId")
        this.businessId = intent?.getStringExtra("businessId")
        this.blockType = intent?.getStringExtra("blockType")
        this.adSource = intent?.getStringExtra(PetRecTraceManager.KEY_AD_SOURCE)
        this.source = intent?.getStringExtra("source")
        this.localFrom = intent?.getStringExtra("localFrom")
        intent?.data?.let {
            try {
                if (this.catHouseId.isNullOrEmpty())
                    this.catHouseId =
                        it.getQueryParameter("cathouseId")
                if (this.catHouseId.isNullOrEmpty())
                    this.catHouseId =
                        it.getQueryParameter("catHouseId")
                if (this.businessId.isNullOrEmpty()) {
                    this.businessId =
                        it.getQueryParameter("businessId")
                    // A businessId that comes from the link blanks catHouseId. For example,
                    // ?catHouseId=7&businessId=3 ends with catHouseId "" and businessId "3". A
                    // businessId that comes from extras skips this branch and keeps catHouseId.
                    if (!this.businessId.isNullOrEmpty()) {
                        this.catHouseId = ""
                    }
                }
                if (this.blockType.isNullOrEmpty())
                    this.blockType =
                        it.getQueryParameter("blockType")
                if (this.adSource.isNullOrEmpty())
                    this.adSource =
                        it.getQueryParameter(PetRecTraceManager.KEY_AD_SOURCE)
                if (this.source.isNullOrEmpty())
                    this.source =
                        it.getQueryParameter("source")

                if (this.localFrom.isNullOrEmpty())
                    this.localFrom =
                        it.getQueryParameter("localFrom")
            } catch (e: Exception) {
            }
        }
        // A non-empty source overrides adSource. The value "push" records a push trace event and
        // sets a fixed push ad source, while any other value, for example "banner", becomes
        // adSource itself. A null or empty source keeps adSource from the extras or the link.
        if (!this.source.isNullOrEmpty()) {
            if (this.source == "push") {
                PetRecTraceManager.trackEventWithPointForType("push")
                this.adSource = "miaowa_app_wechat_push_message_viewed"
            } else {
                this.adSource = this.source
            }
        }
        //设置二级页面
        PetRecTraceManager.getRecTraceManager(adSource)?.createSecondaryPage()
    }


    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // The flag is static and read through isResumed; it goes back to false only in onDestroy,
        // not in onPause.
        resumed = true
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)

    }

    override fun onDestroy() {
        super.onDestroy()
        PetRecTraceManager.getRecTraceManagerByKey(adSource)?.clearSecondaryPage()
        // Undoes both registrations made in registerListeners on the shared controller.
        PetGlobalTCPController.getInstance().removeListener(PetGlobalTCPController.liveKey)
        PetGlobalTCPController.getInstance().clearGlobalListeners()
        //解除接收广播
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(finishReceiver)
        resumed = false
    }

    // ----------------------- 弹窗全局监听 ---------------------------
    private fun registerListeners() {
        // There are two routes: spring festival messages arrive through the liveKey listener and
        // chat block messages through the global listener. The feed status manager's dismiss
        // callback then shows the medal dialog once the feed alerts close.
        PetGlobalTCPController.getInstance()
            .addListener(PetGlobalTCPController.liveKey, tcpMessageListener)
        PetGlobalTCPController.getInstance().setGlobalListener {
            onChatBlockMessage(it)
        }
        if (medalDialogManager == null) medalDialogManager = PetMedalDialogManager(this)
        PetFeedStatusManager.getInstance().setOnDismissListener {
            showMedalDialog()
        }
    }

    /** A medal earned while no feed alert is up shows at once; otherwise when the feed alerts close. */
    private fun onChatBlockMessage(data: BlockChatMessageItemData?) {
        if (PetFeedStatusManager.getInstance().status == -2) showMedalDialog()
    }


    private fun onBackClick(view: View) {
        finish()
    }

    private fun showMedalDialog() {
        medalDialogManager?.showDialog()
    }

    /**
     * Handles two modal names: the effect plays the full-screen PAG animation and the lottery
     * shows a delayed dialog; null data and any other name are ignored.
     */
    private fun onSpringFestivalMessage(data: BlockChatMessageItemData?) {
        if (data != null && data.modalName == "live_room_spring_festival_effect") {
            showYearActiveAnimation(data)
        } else if (data?.modalName == "live_room_spring_festival_lottery") {
            PetYearActiveDialogManager(this, data).showDelayed()
        }
    }

    /**
     * 展示全屏效果动画
     */
    private fun showYearActiveAnimation(data: BlockChatMessageItemData?) {
        // The PAG view and its manager are looked up or created on first use, then reused for
        // later effects.
        if (yearActiveAniImage == null) {
            yearActiveAniImage = findViewById(R.id.pet_year_active_singe_ani)
        }
        if (yearActiveAniManager == null) {
            yearActiveAniManager = PetYearActiveAniManager()
        }
        yearActiveAniManager?.playEffect(this, yearActiveAniImage, data)
    }
    //------------------------友盟统计----------------

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * super is not called and nothing is written to outState, so a re-created activity takes its
     * ids only from parseIntent and adds a fresh fragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        /**
         * This flag is shared by every instance in the process, not kept per activity.
         */
        private var resumed = false

        fun setResumed(resumed: Boolean) {
            this.resumed = resumed
        }

        fun isResumed(): Boolean {
            return resumed
        }

        @JvmStatic
        fun start(context: Context) {
            Intent(context, PetSingleLiveActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }
}
