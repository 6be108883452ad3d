/*
 * Builds a settings screen whose rows each open another screen, a web page or a dialog, and
 * reports page views, exposures and clicks to two tracking helpers. onCreate finds the views,
 * wires the click handlers, hides account-only rows for signed-out users and asks an A/B test
 * whether to show the cache row. Each onResume reloads the user's info to show or hide the
 * identity-verification row, then calls fetchAutoRenewal, which runs the request off the main
 * thread and hands the result to resetView on the main thread. autoRenewJob holds the current
 * fetch, so a new fetch or onDestroy cancels the previous one.
 */
package com.pet.virtual.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserFeedbackAlert
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.ClearCacheUtil
import com.hello.pet.support.utils.PetPayUtils
import com.hello.pet.support.utils.PetWebStart
import com.hello.pet.support.utils.setOnDelayedClickListener
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.CancelAccountActivity
import com.pet.virtual.main.RecommendManagerActivity
import com.pet.virtual.main.model.api.AutoRenewalRequest
import com.pet.virtual.main.model.entity.AutoRenewalEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.PetUserRelativeDataService

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity() {
    /**
     * Views are looked up once in onCreate and stay null if the layout lacks the id; the safe
     * calls below then skip that row.
     */
    private var llNotifySetting: LinearLayout? = null
    private var tvLoginOut: TextView? = null
    private var llSetCatNotify: LinearLayout? = null
    private var llCancelAccount: LinearLayout? = null
    private var llPermissionSet: LinearLayout? = null
    private var llAboutPet: LinearLayout? = null
    private var llFAQ: LinearLayout? = null
    private var llAutoRenew: LinearLayout? = null
    private var autoRenewTextView: TextView? = null
    private var topBar: TopBar? = null
    /**
     * Handle of the auto-renewal fetch in flight; fetchAutoRenewal cancels it before starting
     * another, and onDestroy cancels it so a late result does not update views of a destroyed
     * screen.
     */
    private var autoRenewJob: Job? = null

    override fun getContentView(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        llNotifySetting = findViewById(R.id.ll_notify_setting)
        tvLoginOut = findViewById(R.id.tv_loginout)
        llSetCatNotify = findViewById(R.id.ll_setting_cat_notify)
        llCancelAccount = findViewById(R.id.ll_cancel_account)
        llPermissionSet = findViewById(R.id.ll_permission_set)
        llAboutPet = findViewById(R.id.ll_about_pet)
        llFAQ = findViewById(R.id.ll_FAQ)
        llAutoRenew = findViewById(R.id.ll_auto_renew)
        autoRenewTextView = findViewById(R.id.auto_renew_tv)
        val versionTextView: TextView? = findViewById(R.id.tv_app_version)
        // Shows the app's version name after a fixed text prefix.
        versionTextView?.text = "版本号" + AppUtils.getVersionName(this)
        llNotifySetting?.setOnClickListener {
            startActivity(Intent(this@SettingActivity, NotifySettingActivity::class.java))
        }
        llSetCatNotify?.setOnClickListener {
            // Opens an in-app page through a custom app scheme rather than an http address; the
            // target page path is carried in the query string.
            WebStarter.with(this@SettingActivity)
                .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/notify-setting/notify-setting")
                .start()
        }
        llCancelAccount?.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@SettingActivity, CancelAccountActivity::class.java)
            startActivity(intent)
        }
        val appRecommendLayout: LinearLayout? = findViewById(R.id.ll_recommend)
        appRecommendLayout?.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@SettingActivity, RecommendManagerActivity::class.java)
            startActivity(intent)
        }
        topBar = findViewById(R.id.topBar)
        topBar?.setOnLeftClickListener { finish() }
        llPermissionSet?.setOnClickListener {
            val intent = Intent()
            // Opens the system app-details settings page, where the user can change granted
            // permissions; the data Uri must use the package: scheme with this app's own package
            // name.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
        val userPrivate = findViewById<LinearLayout>(R.id.ll_user_privacy)
        userPrivate?.setOnClickListener {
            WebStarter.with(this@SettingActivity).url(
                "https://m.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385"
            ).start()
        }
        val childProtocol = findViewById<LinearLayout>(R.id.ll_child_pay_protocol)
        childProtocol?.setOnClickListener {
            WebStarter.with(this@SettingActivity).url(
                "https://m.example/mf/spa/u_rntimj/latest/MA2310164656593543907773012.html?activityCode=MA2310164656593543907773012"
            ).start()
        }
        llAboutPet?.setOnClickListener {
           WebStarter.with(this@SettingActivity)
               .url("https://mp.weixin.qq.com/s/zTxKrkfvGh1MkukpkS361w")
               .start()
        }
				
				    // Asks for confirmation first; only the positive button clears anything, so
				    // cancelling leaves the session untouched.
				    tvLoginOut?.setOnClickListener {
            val builder = EasyBikeDialog.Builder(this)
            builder.setTitle("确认提醒")
                .setMessage("是否退出登录")
                .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Local state is wiped first (stored user and login data, web view caches,
                    // then a named shared-preferences file) before other parts of the app are told
                    // about the logout.
                    DBAccessor.getInstance().getDatabase().clearUserData()
                    DBAccessor.getInstance().getDatabase().clearLoginData()
                    clearWebCache(applicationContext)
                    SPHandle.getNamed(
                        applicationContext,
                        "sp_miaowa_shareinfo"
                    ).clear2()
                    val accountService = HelloRouter.getService(
                        IAccountService::class.java
                    )
                    // notifyLogout is skipped if the router returns no account service.
                    accountService?.notifyLogout()
                    // A local broadcast reaches only receivers in this process registered for this
                    // exact action string.
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("com.cytavel.logout.action"))
                    // After routing to the home page, the networking helper is stopped with the
                    // application context.
                    HelloRouter.openPath(this, "/pet/homepage")
                    CKNetworkingHelper.stop(
                        applicationContext
                    )
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
            builder.create().show()
        }
        // Unlike the nullable lookups above, this binding is non-null, so the layout must contain
        // this id or onCreate throws.
        val privacyLayout: LinearLayout = findViewById(R.id.ll_privacy)
        privacyLayout.setOnClickListener {
            WebStarter.with(this@SettingActivity)
                .url("https://m.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021")
                .start()
        }

        val contactUsLayout: LinearLayout = findViewById(R.id.ll_contact_us)
        contactUsLayout.setOnClickListener {
            // The feedback alert is opened with an empty parameter map.
            PetUserFeedbackAlert(this, HashMap()).show()
        }

        llFAQ?.setOnClickListener {
            WebStarter.with(this@SettingActivity)
                .url("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/feedback/problem-feedback/problem-feedback")
                .start()
        }
        val clearCacheLayout: LinearLayout = findViewById(R.id.ll_clear_cache)
        clearCacheLayout.setOnDelayedClickListener {
            clearCacheDialog()
        }
        // Signed-out users get neither account cancellation nor logout, so both rows and the
        // divider under the cancel row are hidden; signed-in users keep the layout defaults.
        if (isLogin()) {
        } else {
            llCancelAccount?.gone()
            tvLoginOut?.gone()
            val llCancelAccountLine : View = findViewById<View>(R.id.ll_cancel_account_line)
            llCancelAccountLine.gone()
        }
        // Sends the page-view event once per creation; pageOutEvent in onDestroy is its
        // counterpart.
        pageInEvent()
        // The clear-cache entry is only shown for this experiment version
        CytaVelAbTest.getInstance().getAbTestResult("202402201453430420", "202402201453433439", callback = {
            if (it.versionID == "202402201453433960") {
                // Only the matching version shows the row and fills in the current cache size; any
                // other version hides it, so until the callback runs the row keeps its layout
                // visibility.
                val clearCacheLayout: LinearLayout = findViewById(R.id.ll_clear_cache)
                    clearCacheLayout.visibility = View.VISIBLE
                    val clearCacheSize: TextView = findViewById(R.id.tv_cache_size)
                    clearCacheSize.text = ClearCacheUtil.getTotalCacheSizeText(this)
            } else {
                val clearCacheLayout: LinearLayout = findViewById(R.id.ll_clear_cache)
                clearCacheLayout.visibility = View.GONE
            }
        })
    }

    /**
     * Builds a custom dialog from an inflated layout. Confirm clears the app cache and then
     * recomputes the size label on the settings screen, so the shown size reflects what remains.
     * Cancel, the close icon and a touch outside only dismiss it.
     */
    private fun clearCacheDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.pet_clear_cache_dialog, null)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val clearCache = view.findViewById<TextView>(R.id.tv_confirm)
        val cancelClearCache = view.findViewById<TextView>(R.id.tv_cancel)
        // The close icon is loaded asynchronously by Glide from a remote address.
        Glide.with(this).load("https://m.example/resource/cdn/wb23780/l590F_pet_cleaar_cache_close_icon.png").into(closeView)
        val dialog = Dialog(this)
        clearCache?.setOnClickListener {
            dialog.dismiss()
            ClearCacheUtil.clearAppCache(this)
            // The size label lives in the activity's layout, not the dialog view, hence the
            // activity's findViewById.
            val clearCacheSize: TextView = findViewById(R.id.tv_cache_size)
            clearCacheSize.text = ClearCacheUtil.getTotalCacheSizeText(this)
            toast("清理成功")
        }
        cancelClearCache?.setOnClickListener {
            dialog.dismiss()
        }
        closeView?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        val window = dialog.window
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Runs on every return to the screen, so the verification status and auto-renew row are
     * refreshed after the user comes back from the pages they open.
     */
    override fun onResume() {
        super.onResume()
        PetUbt.trackPage(
            PetPageEvent("app_miaowa_mine_setup_setuppage_show")
        )
        val userRelativeDataService = PetUserRelativeDataService()
        val uid = userRelativeDataService.getMainUserID()
        // With no main user ID the verification row keeps whatever visibility it already had.
        if (uid != null) {
            userRelativeDataService.getUserInfo(uid) {
                if (it != null) {
                    val authLayout: LinearLayout = findViewById(R.id.ll_auth)
                    authLayout.visibility = View.VISIBLE
                    realNameAuthExposeEvent()
                    // Only authFlag equal to 1 gets the verified label; null or any other value,
                    // for example 0, gets the unverified label.
                    if (it.authFlag != null) {
                        if (it.authFlag != null && it.authFlag == 1) {
                            val authTextView: TextView = findViewById(R.id.tv_auth_status)
                            authTextView.text = "已认证"
                        } else {
                            val authTextView: TextView = findViewById(R.id.tv_auth_status)
                            authTextView.text = "未认证"
                        }
                    } else {
                        val authTextView: TextView = findViewById(R.id.tv_auth_status)
                        authTextView.text = "未认证"
                    }
                    // The listener is replaced on each resume and captures the latest user info;
                    // its own parameter is named it1 so that it still refers to that info. A
                    // verified user's tap only sends the click event, others are sent to AUTH_URL.
                    authLayout.setOnClickListener { it1 ->
                        realNameAuthClickEvent()
                        if (it.authFlag != null) {
                            if (it.authFlag != null && it.authFlag == 1) {

                            } else {
                                PetWebStart.openPage(this, AUTH_URL)
                            }
                        } else {
                            PetWebStart.openPage(this, AUTH_URL)
                        }

                    }
                } else {
                    // A null user info hides the verification row.
                    val authLayout: LinearLayout = findViewById(R.id.ll_auth)
                    authLayout.visibility = View.GONE
                }
            }
        }
        fetchAutoRenewal()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a pending auto-renewal result from reaching resetView after the
        // screen is gone.
        autoRenewJob?.cancel()
        pageOutEvent()
    }

    override fun onPause() {
        super.onPause()
        // Page-out tracking under the same name as the onResume page event pairs enter and leave
        // on every resume and pause cycle, separate from the HiUBT pair sent from onCreate and
        // onDestroy.
        PetUbt.trackPageOutHash(
            PetPageOutEvent("app_miaowa_mine_setup_setuppage_show"),
            hashMapOf()
        )
    }

    companion object {
        /**
         * In-app verification page, opened from the verification row while the user is not
         * verified.
         */
        const val AUTH_URL = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/basic/basic-authenticate/basic-authenticate?authenticateSource=cat_man_apply"
    }

    /**
     * deleteDatabase failures are caught and printed so the web view cache directory below is
     * still removed.
     */
    private fun clearWebCache(context: Context) {
        try {
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val cacheDir = context.cacheDir.absolutePath
        FileUtils.deleteFile(File("$cacheDir/webviewCache"))
    }

    /**
     * Cancelling first means repeated resumes or the pay dialog callback leave only the newest
     * request able to update the row. The network call runs on GlobalScope's default dispatcher
     * and only the view update switches to the main thread; a failed response leaves the row as it
     * was.
     */
    internal fun fetchAutoRenewal() {
        autoRenewJob?.cancel()
        autoRenewJob = GlobalScope.launch {
            val fetchRequest = AutoRenewalRequest()
            val fetchBannerBean = MineNetClient.fetchMineService().getAutoRenewal(fetchRequest)
            fetchBannerBean.awaitHiResponse().let {
                withContext(Dispatchers.Main) {
                    if (it.isSuccess) {
                        resetView(it.data)
                    } else {
                    }
                }
            }
        }
    }

    /**
     * Status 0 shows the row with its prompt text; status 1 shows the row but hides the text; null
     * data or any other status, such as 2, hides the row. Both visible cases send an exposure
     * event, so it fires again after every successful fetch.
     */
    internal fun resetView(data: AutoRenewalEntity?) {
        if (data != null && data.status == 0) {
            llAutoRenew?.visibility = View.VISIBLE
            autoRenewTextView?.visibility = View.VISIBLE
            autoRenewTextView?.text = "开启自动续费"
            autoRenewExposeEvent()
        } else  if (data != null && data.status == 1) {
            llAutoRenew?.visibility = View.VISIBLE
            autoRenewTextView?.visibility = View.GONE
            autoRenewExposeEvent()
        } else {
            llAutoRenew?.visibility = View.GONE
        }

        // The listener is set whatever the status and captures this data: status 0 opens the pay
        // card dialog, any other value opens the manager screen. A hidden row cannot be tapped, so
        // the else branch in practice serves status 1.
        llAutoRenew?.setOnDelayedClickListener {
            if (data != null && data.status == 0) {
                val params = hashMapOf(
                    "source" to "11",
                    "platform" to "Android"
                )
                // Whatever code or message comes back, the callback refetches so the row shows the
                // new status.
                PetPayUtils.showCardDialog(this, params, object : PetPayCardDialog.OnDialogListener {
                    override fun onResultCallback(code: Int?, message: String?) {
                        fetchAutoRenewal()
                    }
                })
            } else {
                startActivity(Intent(this, AutoRenewManagerActivity::class.java))
            }

        }
    }

    /**
     * Tracking failures are swallowed so analytics cannot crash the screen; the three methods
     * below follow the same pattern.
     */
    private fun pageInEvent() {
        try {
            val pvEvent = PageViewEvent("miaowa", "app_miaowa_mine_setting_autopay_detail")
            HiUBT.getInstance().track(pvEvent)
        } catch (_: Exception) {
        }
    }

    private fun pageOutEvent() {
        try {
            val pvEvent = PageViewOutEvent("miaowa", "app_miaowa_mine_setting_autopay_detail")
            HiUBT.getInstance().track(pvEvent)
        } catch (_: Exception) {
        }
    }

    /**
     * Exposure for the auto-renew row, sent from resetView whenever the row becomes visible.
     */
    private fun autoRenewExposeEvent() {
        try {
            val triggerEvent = ExposeEvent(
                "miaowa",
                "app_miaowa_mine_setup_setuppage_show",
                "app_miaowa_mine_setting_autopay_detail_show",
                "app_miaowa_mine_setting_autopay_detail_show",
                1
            )
            HiUBT.getInstance().track(triggerEvent)
        } catch (_: Exception) {
        }
    }


    /**
     * Sent from the user-info callback each time it returns non-null info, so once per resume
     * where the info loads.
     */
    fun realNameAuthExposeEvent() {
        try {
            val triggerEvent = ExposeEvent(
                "miaowa", "app_miaowa_mine_setup_setuppage_show", "miaowa_app_mine_setup_identification_cli",
                "miaowa_app_mine_setup_identification_cli",
                1
            )
            HiUBT.getInstance().track(triggerEvent)
        } catch (_: Exception) {
        }
    }

    /**
     * Sent on every tap of the verification row, before deciding whether to open AUTH_URL.
     */
    fun realNameAuthClickEvent() {
        try {
            val btnEvent = ClickButtonEvent(
                "miaowa", "app_miaowa_mine_setup_setuppage_show", "miaowa_app_mine_setup_identification_cli")
            HiUBT.getInstance().track(btnEvent)
        } catch (_: Exception) {
        }
    }

}
