/*
 * Watches every activity in the app and, while a logged-in user has one in the foreground, reacts
 * to screenshots with a small popup at the right edge that can open HelpAndAdviseActivity with the
 * screenshot path. Creating an activity registers the login observer and a screenshot listener;
 * resuming starts listening and pausing stops it. A screenshot stores the path, builds the popup
 * once and posts PopupShowRunnable, which shows the popup on the focused window and queues
 * PopupDismissRunnable to close it after four seconds. All callbacks share one activity field,
 * overwritten on every create and resume.
 */
package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.hello.pet.R
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.component.logger.Logger
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
import com.cytavel.userbundle.screenshot.manager.ScreenShotListenManager
import com.cytavel.userbundle.utils.UserConfigCenterManagerHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {
    private val tag = "ScreenShotCallbacks"

    /**
     * Holds the activity last created or resumed. It is set before setupListening, so the
     * observer, the listener and the runnables always find it initialized.
     */
    private lateinit var activity: Activity
    private var listenManager: ScreenShotListenManager? = null
    private var showRunnable: PopupShowRunnable? = null
    private var dismissRunnable: PopupDismissRunnable? = null
    private var popupView: View? = null
    private var popupWindow: PopupWindow? = null
    private var screenShotTweak: Tweak<Boolean>? = null
    private var imagePath: String? = null //截图的本地路径
    /**
     * Reset to 0 in each onActivityStarted and passed unchanged to HelpAndAdviseActivity.start.
     */
    private var fromType: Int = 0
    private var accountService: IAccountService? = null
    /**
     * Ties listening to the login state: a login success may start listening and a logout stops
     * it.
     */
    private val observer = object : IAccountService.Observer {
        override fun onLoginSuccess() {
            startListening()
        }

        override fun onLoginFailure() {

        }

        override fun onLogout() {
            stopListening()
        }

        override fun onLoginCancel() {

        }
    }

    private val coroutineSupport = CoroutineSupport()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
        Logger.i("$tag ActivityCreated ${activity.localClassName}")

        coroutineSupport.launch(Dispatchers.Main) {
            //请求配置中心实验
            screenShotTweak = UserConfigCenterManagerHolder.obtainScreenShotTweak()
        }
        // Runs for every created activity. The listen manager is built only once, but the listener
        // and the observer registration are redone here each time.
        setupListening()
    }

    override fun onActivityStarted(activity: Activity) {
        fromType = 0
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        Logger.i("$tag ActivityResumed  ${activity.localClassName}")
        // startListening returns early on the help screen or when logged out, so resuming does not
        // always start listening.
        startListening()
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.i("$tag ActivityPaused ${activity.localClassName}")
        // Drops any pending show or dismiss so that a popup queued for this activity never runs
        // after it is paused.
        if (showRunnable != null) {
            listenManager?.handler?.removeCallbacks(showRunnable!!)
            showRunnable = null
        }
        if (dismissRunnable != null) {
            listenManager?.handler?.removeCallbacks(dismissRunnable!!)
            dismissRunnable = null
        }
        accountService?.unregisterObserver(observer)
        stopListening()
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i("$tag ActivityDestroyed ${activity.localClassName}")
        popupWindow?.dismiss()
        popupWindow = null
        popupView = null
        coroutineSupport.cancel()
    }

    //设置监听
    private fun setupListening() {
        if (accountService == null) {
            accountService = HelloRouter.getService(IAccountService::class.java)
        }
        accountService?.registerObserver(observer)

        if (listenManager == null) {
            // Built with the first activity created and then kept. Its handler runs every show and
            // dismiss runnable below.
            listenManager = ScreenShotListenManager.newInstance(activity)
        }
        listenManager?.setOnScreenShotListener(object : ScreenShotListenManager.OnScreenShotListener {
            override fun onScreenShot(imagePath: String) {
                // The stored path is what a later tap on the popup passes to
                // HelpAndAdviseActivity.
                this@ScreenShotCallbacks.imagePath = imagePath
                if (showRunnable == null) {
                    showRunnable = PopupShowRunnable()
                }
                initPopupWindow()
                // A 1 ms delay queues the show on the manager's handler instead of running it
                // inside the screenshot callback.
                listenManager?.handler?.postDelayed(showRunnable!!, 1)
            }
        })
    }

    private fun initPopupWindow() {
        if (popupView == null) {
            // Inflated once with no parent and reused for every later screenshot.
            popupView = LayoutInflater.from(activity).inflate(R.layout.user_view_pop_help_or_advise, null)
        }

        popupView?.findViewById<View>(R.id.helpView)?.setOnClickListener {
            onHelpClicked(it)
        }

        if (popupWindow == null) {
            // Created as focusable (last argument true), with a transparent background and its own
            // animation style.
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow?.setAnimationStyle(R.style.user_popup_window_help_or_advise)
        }
    }

    //点击求助建议
    private fun onHelpClicked(view: View) {
        popupWindow?.dismiss()

        UbtUtil.addPlatformClickBtn("APP_求助建议小窗", "APP_求助建议")
        HelpAndAdviseActivity.start(activity, fromType, imagePath)
        // Cancels the pending four-second dismiss, since the popup was already closed by the tap.
        dismissRunnable?.let { listenManager?.handler?.removeCallbacks(it) }
        dismissRunnable = null
    }

    //弹窗打开
    private inner class PopupShowRunnable : Runnable {

        override fun run() {
            val view = activity.window.decorView
            // Showing through decorView.post runs the popup on that view's UI thread.
            view.post { showPopupIfFocused() }
            UbtUtil.addPlatformPageView("APP_求助建议小窗")

            //4秒后关闭弹窗
            if (dismissRunnable == null) {
                dismissRunnable = PopupDismissRunnable()
            }
            // Dismissal comes 4 * 1000 = 4000 ms after this run, on the manager's handler. The
            // same runnable instance is reused.
            listenManager?.handler?.postDelayed(dismissRunnable!!, 4 * 1000)
        }

        private fun showPopupIfFocused() {
            Logger.i("$tag VisibilityRunnable run ${activity.localClassName},focus ${activity.hasWindowFocus()}")
            // Shows only while the activity window has focus. Any exception from showAtLocation is
            // logged, not thrown.
            if (activity.hasWindowFocus()) {
                try {
                    popupWindow?.showAtLocation(activity.window.decorView, Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
                } catch (e: Exception) {
                    Logger.e("ScreenShotCallbacks popupWidow Show error:" + e.message)
                }
            }
        }
    }

    //弹窗关闭
    private inner class PopupDismissRunnable : Runnable {

        override fun run() {
            // Dismisses only a popup that is still showing, because a tap may already have closed
            // it.
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
    }

    //开启截屏监听
    private fun startListening() {
        // The help screen never listens, so a screenshot taken there does not offer the popup
        // again.
        if (activity is HelpAndAdviseActivity) {
            return
        }
        // A missing account service counts as logged out.
        val isLogin = accountService?.isLogin() ?: false
        if (isLogin) {
            listenManager?.startListening()
        }
    }

    // 停止截屏监听
    private fun stopListening() {
        listenManager?.stopListening()
    }
}
