/*
 * Checks whether the app's system notifications are enabled, reports that state to tracking and,
 * once per cold start, to the pet service, and when they are off shows a dialog that can send the
 * user to the app's permission settings. The deferred path in checkSystemNoticeSwitchIsOpen builds
 * a Runnable that runs at once if afterLoadAdvert has already set hasLoadAdvert, and otherwise
 * waits in flowPopQueue until afterLoadAdvert drains it. checkSystemNoticeSwitchIsOpenNow skips
 * the waiting and shows the dialog directly. All state lives in the companion object, so every
 * caller in the process shares it.
 */
package com.pet.business.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.hello.pet.R
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.atlas.utils.NotificationUtils
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.PetUserNotifyStateUploadRequest
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemNoticeHelperOld {

    companion object {
        const val KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME =
            "key_sp_system_notice_switch_config_cache_time"
        const val SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch"

        /**
         * Cleared by the first call to appNotificationOpenStatusLogEvent right after it launches
         * the upload, so the server upload happens at most once while this flag stays false.
         */
        var isColdStartUp = true

        /**
         * Set only by afterLoadAdvert and never reset here; it decides whether a new Runnable runs
         * immediately or is queued.
         */
        var hasLoadAdvert = false
        /**
         * Holds pending dialog Runnables in FIFO order; a concurrent deque because the coroutine
         * that adds to it and afterLoadAdvert, which drains it, may run on different threads.
         */
        internal val flowPopQueue = ConcurrentLinkedDeque<Runnable>()

        @JvmStatic
        fun checkSystemNoticeSwitchIsOpen(context: Context, coroutine: CoroutineSupport) {
            val notificationEnabled = NotificationUtils.isNotificationEnabled(context)
            appNotificationOpenStatusLogEvent(notificationEnabled)
            if (notificationEnabled) return                  // 开启就退出
            // The handler only prints the stack trace, so a failure inside this launch does not
            // propagate to the caller's scope.
            coroutine.launch(CoroutineExceptionHandler { _, throwable -> // 否则继续执行
                throwable.printStackTrace()
            }) {
                // Any exception from reading or parsing the config is caught here, so scheduling
                // of the dialog check still continues.
                try {
                    val configTimeInterval = withContext(Dispatchers.IO) {
                        ConfigCenterManager.getInstance().getConfig("Platform")
                            .getString(PUSH_POPUP_TIME_KEY, DEFAULT_PUSH_POPUP_TIME_INTERVAL.toString())
                    }
                    configTimeInterval?.toInt()
                } catch (e: Exception) {
                }

                // Waits for the splash/landing page state before offering the dialog
                val runnable = Runnable {
                    // run() returns at once; the 8-second wait and the cache read happen on IO, so
                    // a caller such as afterLoadAdvert is not blocked.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(8000)
                        val dialogPage = PetDataCache.getString2("dialogPage", "")
                        Logger.warn("dialogPage ---> " + dialogPage)
                        withContext(Dispatchers.Main) {
                            // Switches to Main for UI work; the destroy check keeps the dialog
                            // from being shown on an Activity that is destroyed or finishing.
                            if (checkDestroy(context)) return@withContext
                            // Both branches show the dialog under the same condition, dialogPage
                            // not equal to "dialogPage"; the isShowBootPage flag only changes
                            // which log line is written.
                            if (SPUtils.getInstance().getBoolean("isShowBootPage")) {
                                Logger.warn("dialogPage --->1 " + dialogPage)
                                if (dialogPage != "dialogPage") {
                                    Logger.warn("有开屏页，无落地页")
                                    showNoticeOpenTipsDialog(context)
                                }
                            } else {
                                Logger.warn("dialogPage --->2 " + dialogPage)
                                if (dialogPage != "dialogPage") {
                                    Logger.warn("无开屏页，无落地页 ")
                                    showNoticeOpenTipsDialog(context)
                                }
                            }

                        }
                    }

                }
                // Runs the check now if afterLoadAdvert has already run, otherwise leaves it for
                // afterLoadAdvert to run later.
                if (hasLoadAdvert) {
                    runnable.run()
                } else {
                    flowPopQueue.add(runnable)
                }
            }
        }

        @JvmStatic
        fun checkSystemNoticeSwitchIsOpenNow(context: Context) {
            val notificationEnabled = NotificationUtils.isNotificationEnabled(context)
            appNotificationOpenStatusLogEvent(notificationEnabled)
            if (notificationEnabled) return // 开启就退出
            Logger.warn("notificationEnabled --- >")
            showNoticeOpenTipsDialog(context)
        }

        /**
         * For example, with notifications enabled the event gets status "open" and, on the first
         * call, the upload request gets openNotify 1 plus the current time in milliseconds as a
         * string.
         */
        private fun appNotificationOpenStatusLogEvent(notificationEnabled: Boolean) {
            Log.d("pet-push", "openResult_app_push_state2 openStatus = $notificationEnabled")
            PetRecTraceManager.trackEventWithPushState(notificationEnabled)
            val baseUbtEvent = BasePointUbtEvent("market_push_authority_status", "market")
            baseUbtEvent.putBusinessInfo("status", if (notificationEnabled) "open" else "close")
            HiUBT.getInstance().track(baseUbtEvent)
            if (isColdStartUp) {
                // GlobalScope keeps the upload from being tied to any caller's lifecycle; errors
                // are swallowed, and because the flag is cleared right after launch rather than
                // after success, a failed upload is not retried.
                GlobalScope.launch {
                    try {
                        val uploadRequest = PetUserNotifyStateUploadRequest()
                        uploadRequest.timestamp = System.currentTimeMillis().toString()
                        uploadRequest.openNotify = if (notificationEnabled) 1 else 0

                        val call =
                            PetNetClient.fetchPetService().uploadUserAppNotifyState(uploadRequest)
                        val response = call.awaitHiResponse()
                    } catch (e: Exception) {
                    }
                }
                isColdStartUp = false
            }
        }

        @SuppressLint("InflateParams")
        internal fun showNoticeOpenTipsDialog(context: Context) {
            if (TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())) {
                return
            }
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.app_notice_message_dialog, null)
            val width = Resources.getSystem().displayMetrics.widthPixels
            val noticeDialog =
                EasyBikeDialog.Builder(context).setCancelable(false).setContentView(dialogView).build()
            noticeDialog?.setWidth((width - DeviceUtil.dp2px(context, 64F)).toInt())
            noticeDialog?.setCancelable(false)
            noticeDialog?.show()
            dialogView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
                // Opens the app's permission settings screen through AndPermission and dismisses
                // the dialog; the empty onComeback means nothing happens when the user returns.
                AndPermission.with(context).runtime().setting().onComeback {
                }.start()
                noticeDialog?.dismiss()
            }
            // This button only dismisses the dialog, without touching permissions.
            dialogView.findViewById<View>(R.id.sign_out_tv)
                    .setOnClickListener {
                        noticeDialog?.dismiss()
                    }
        }


        /**
         * Any context that is not an Activity always counts as alive.
         */
        private fun checkDestroy(context: Context): Boolean {
            if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                return true
            }
            return false
        }

        /**
         * Sends a click event on the home page with the given state as its only business field.
         */
        private fun trackNoticeDialogClickEvent(state: String) {
            val hiUBT = HiUBT.getInstance()
            val baseUbtEvent =
                ClickButtonEvent("platform", "apphomapage", "push_popup_clickbutton")
            val map: HashMap<String, String> = HashMap()
            map["state"] = state
            baseUbtEvent.putAllBusinessInfo(map)
            hiUBT.track(baseUbtEvent)
        }

        private const val DEFAULT_PUSH_POPUP_TIME_INTERVAL = 30

        private const val PUSH_POPUP_TIME_KEY = "push_popup_interval"

        @JvmStatic
        fun afterLoadAdvert(context: Context) {
            hasLoadAdvert = true
            while (flowPopQueue.size > 0) {
                val put = flowPopQueue.poll()
                put?.run()
            }
        }

        const val PRIORITY_SYSTEM_NOTICE_SWITCH_OPEN_TIPS_DIALOG = 350
    }
}
