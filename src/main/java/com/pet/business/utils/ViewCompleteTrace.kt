/*
 * Traces how long the home page list takes to appear and reports the timings. Construction records
 * the start time and registers this object as a global layout listener on the RecyclerView. The
 * first layout pass reports per-page timings through trackInIO. If no earlier instance in the
 * process has done so, that first layout also computes launch durations into the shared
 * ViewTraceConfig.timestamps map. Because notObserverRvWindowFocus returns true, the focus
 * listener is never registered, and onGlobalLayout itself runs onWindowFocus and the delayed
 * home-finish trigger. Call onDestroy to cancel the coroutine scope that all reporting and the
 * trigger run in.
 */
package com.pet.business.utils

import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.config.ViewTraceConfig
import com.hello.pet.support.config.addStartupInfo
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 布局加载完成后进行相应操作
 * 时机关注点
 */
class ViewCompleteTrace constructor(
    private val recyclerView: RecyclerView,
    var fragment: Fragment,
    var adapterCount: () -> Int
) : ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnWindowFocusChangeListener {

    companion object {
        /**
         * Log name under which trackInIO saves every per-page event map, whether it comes from
         * layout, key points, cache or network.
         */
        private const val TRACK_NAME = "homepage_loading_process"
        private const val UBT_POINT_NAME = "application_loading_process"
    }

    // 避免重复重复上报
    private var isUpload = false
    /**
     * Counts trackKeyPoint calls on this instance, so the first key point reports steps "1", the
     * second "2", and so on.
     */
    private var keyPointSteps = 0

    // 记录窗口可操作状态时可触发的事件
    var onWindowFocus: (() -> Unit)? = null

    // 程序启动后首次加载标记
    private var firstLoad = true

    // 记录起始时间
    private val startTime = System.currentTimeMillis()

    /**
     * Created on first use by trackInIO, trackApplicationLoading or triggerAfterHomePageLoad.
     * onDestroy also touches it, which creates it if nothing else has.
     */
    private val coroutine: CoroutineSupport by lazy {
        CoroutineSupport()
    }

    /**
     * Registering here ties startTime, the homepageInitTimestamp mark and the APM page start to
     * construction time. The focus listener is skipped because notObserverRvWindowFocus returns
     * true.
     */
    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        if (!notObserverRvWindowFocus()) {
            recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(this)
        }
        ViewTraceConfig.recordTimestamp("homepageInitTimestamp")
        HuskyAPM.pageLoadStartTime(fragment)
    }

    /**
     * 1.布局加载
     */
    override fun onGlobalLayout() {
        // Any exception from the adapterCount lambda, the timestamp parsing or the reporting calls
        // is printed instead of leaving the layout callback.
        try {
            val adapterCount = adapterCount.invoke()
            // isUpload makes this a one-shot per instance. Later layout passes do nothing, even
            // before the listener removal below takes effect.
            if (!isUpload) {
                log("-onGlobalLayout-")
                // 埋点
                trackFirstLayout(adapterCount)
                ViewTraceConfig.recordTimestamp("homepageFinishTimestamp")
                HuskyAPM.pageLoadFinishTime(fragment)
                // 判断是否已经在首页首次启动
                if (!ViewTraceConfig.launchTraceEnabled) {
                    ViewTraceConfig.launchTraceEnabled = true
                    ViewTraceConfig.timestamps["itemCount"] = adapterCount.toString()
                    // Elapsed milliseconds shown as seconds to two decimals. For example, 1234 ms
                    // gives "1.23".
                    ViewTraceConfig.timestamps["homePageLoadTime"] =
                        String.format("%.2f", (System.currentTimeMillis() - startTime) / 1000.0f)
                    // 获取程序启动时间 = 程序初始化开始 - 首页展示完成
                    val applicationStart =
                        (ViewTraceConfig.timestamps["applicationInitTimestamp"] ?: "0").toLong()
                    val homepageFinish =
                        (ViewTraceConfig.timestamps["homepageFinishTimestamp"] ?: "0").toLong()
                    // With applicationInitTimestamp at 1000 and homepageFinishTimestamp at 6000,
                    // this gives "5.00". A missing key counts as 0. A non-numeric value makes
                    // toLong throw, and the outer catch handles it.
                    ViewTraceConfig.timestamps["launchDuration"] =
                        String.format("%.2f", (homepageFinish - applicationStart) / 1000.0f)
                    trackApplicationLoading()
                }
                isUpload = true
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Always true, so onWindowFocus and callbackHomeShow run right after the first
                // layout.
                if (notObserverRvWindowFocus()) {
                    onWindowFocus?.invoke()
                    callbackHomeShow()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reports when the list was first laid out and how many adapter items it had. For example, 850
     * ms after construction gives loadedConsumingTime "0.85".
     */
    private fun trackFirstLayout(adapterCount: Int) {
        val event = HashMap<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        event["loadedTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0f)
        event["loadedConsumingTime"] =
            String.format("%.2f", (currentTimeMillis - startTime) / 1000.0f)
        event["itemCount"] = adapterCount.toString()

        trackInIO(event)
    }

    /**
     * Runs every custom-log write on Dispatchers.IO inside the shared scope. A failing save is
     * printed and does not affect the caller.
     */
    private fun trackInIO(event: HashMap<String, String>) {
        coroutine.launch(Dispatchers.IO) {
            try {
                HuskyAPM.saveCustomLog(TRACK_NAME, event)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Any caller-supplied pairs are added last, so a pair named key_point or steps overwrites the
     * built-in value.
     */
    fun trackKeyPoint(keyPoint: String, vararg pairs: Pair<String, String>) {
        keyPointSteps++
        val event = HashMap<String, String>()
        event["key_point"] = keyPoint
        event["steps"] = keyPointSteps.toString()
        if (pairs.isNotEmpty()) {
            event.putAll(pairs)
        }
        trackInIO(event)
    }

    /**
     * 2.普通启动耗时ubt埋点
     */
    private fun trackApplicationLoading() {
        // evaluateStartup runs on the IO coroutine before the UBT event is built and the
        // timestamps map is saved. isIgnored suppresses only the custom log; the UBT event is
        // still tracked.
        coroutine.launch(Dispatchers.IO) {
            ViewTraceConfig.evaluateStartup()

            val event = BasePointUbtEvent(
                "apm_app_startup_duration", "midware"
            )
            event.addStartupInfo()
            HiUBT.getInstance().track(event)
            // 埋到自建平台
            if(!ViewTraceConfig.isIgnored) {
                HuskyAPM.saveCustomLog("application_loading_process", ViewTraceConfig.timestamps)
            }
            if (HiLogger.isDebug()) {
                HiLogger.d(
                    "simply", "\n--LaunchTime--\n" +
                            "<<启动总时长>>:${ViewTraceConfig.timestamps["startupDuration"]}\n" +
                            "应用初始化:${ViewTraceConfig.timestamps["appInitDuration"]}\n" +
                            "portal创建:${ViewTraceConfig.timestamps["portalInitDuration"]}\n" +
                            "tab页加载:${ViewTraceConfig.timestamps["tabLoadDuration"]}\n" +
                            "首页加载:${ViewTraceConfig.timestamps["homeLoadDuration"]}\n" +
                            "是否有开屏广告:${ViewTraceConfig.fallbackDeprecated}\n" +
                            "adapter count:${ViewTraceConfig.timestamps["itemCount"]}\n" +
                            "ignore:${ViewTraceConfig.timestamps["ignore"]}\n"
                )
            }
        }
    }

    /**
     * 3.缓存加载耗时统计
     */
    fun loadCache() {
        // Unlike loadFirstModules, this method has no once-guard, so every call reports again.
        log("cache end timeUsage", (System.currentTimeMillis() - startTime))
        val event = HashMap<String, String>()
        val currentTimeMillis = System.currentTimeMillis()
        event["cacheTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0f)
        event["cacheConsumingTime"] =
            String.format("%.2f", (currentTimeMillis - startTime) / 1000.0f)

        trackInIO(event)
    }

    /**
     * 4.埋点首页首次启动结束时间
     */
    fun loadFirstModules() {
        // firstLoad is per instance, so only the first call on this tracer reports network-load
        // timing.
        if (firstLoad) {
            firstLoad = false
            log("loadFirstModules finish")
            val event = HashMap<String, String>()
            val currentTimeMillis = System.currentTimeMillis()
            event["loadNetTimestamp"] = String.format("%.2f", currentTimeMillis / 1000.0f)
            event["loadNetConsumingTime"] =
                String.format("%.2f", (currentTimeMillis - startTime) / 1000.0f)
            trackInIO(event)
        }
    }

    /**
     * Does nothing outside debug builds. Null items append as "null", and each line ends with the
     * time elapsed since construction.
     */
    fun log(vararg params: Any?) {
        if (!HiLogger.isDebug()) {
            return
        }
        val logBuilder = StringBuilder()
        for (item in params) {
            logBuilder.append(item.toString()).append(" ")
        }
        logBuilder.append("timeUsage : ${System.currentTimeMillis() - startTime}")
        HiLogger.i("homeopt", logBuilder.toString())
    }

    fun onDestroy() {
        // Cancels the scope shared by all IO reporting and the delayed home-finish trigger.
        coroutine.cancel()
    }

    /**
     * Ignores hasFocus. While notObserverRvWindowFocus returns true, afterWindowFocus is never
     * called from here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!notObserverRvWindowFocus()) {
            afterWindowFocus()
        }
    }

    private fun afterWindowFocus() {
        try {
            // 只触发一次
            if (!ViewTraceConfig.pageTraceEnabled) {
                ViewTraceConfig.pageTraceEnabled = true
                callbackHomeShow()
            }
            onWindowFocus?.invoke()
        } catch (ex: Exception) {
            HiLogger.e(Log.getStackTraceString(ex))
        } finally {
            try {
                recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            } catch (ex: Exception) {
                HiLogger.e(Log.getStackTraceString(ex))
            }
        }
    }

    /** 首页加载完成回调 */
    private fun callbackHomeShow() {
        // 首页加载回调满足条件的时机点
        ViewTraceConfig.initialized
        triggerAfterHomePageLoad()
    }

    /**
     * 首页加载完成后，延迟触发 AfterHomeFinishTrigger
     */
    private fun triggerAfterHomePageLoad() {
        // The delay suspends the IO coroutine rather than blocking it. The trigger and its report
        // happen only after the delay has elapsed.
        coroutine.launch(Dispatchers.IO) {
            val delayMillis = getDelay()
            delay(delayMillis)
            AfterHomeFinishTrigger().trigger()
            trackDelayAction(delayMillis)
        }
    }

    /**
     * 上报延迟触发的埋点
     */
    private fun trackDelayAction(delay: Long) {
        try {
            // Reached through onGlobalLayout, launchTraceEnabled has already been set true, so the
            // state reported there is "0".
            val state = if (ViewTraceConfig.launchTraceEnabled) "0" else "1"
            val event = BasePointUbtEvent("triggerDelayAction", "platform")
            event.putParam("beforeHomeFinish", state)
            event.putParam("delay", delay.toString())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 延迟时间，提供默认值 */
    private fun getDelay(): Long {
        // Any delay that is not positive is treated as 0. For example, -5 or a missing value both
        // give no delay.
        val abDelay = getDelayFromAbTest()
        if (abDelay > 0) {
            return abDelay
        }
        return 0
    }

    /** ab实验，获取延时时间，存入缓存中 */
    private fun getDelayFromAbTest(): Long {
        val context = recyclerView.context
        if (context != null) {
            var delay = 0L
            try {
                val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
                    context,
                    "202112021907220505",
                    "202112021907235465"
                )
                // A missing delay argument yields 0. A non-numeric one throws
                // NumberFormatException, which is printed, and delay stays 0.
                delay = abTestResult?.versionArgs?.get("delay")?.toLong() ?: 0
            } catch (exception: Exception) {
                exception.printStackTrace()
            } finally {
                // The finally block stores the delay even when the lookup failed, so the read
                // below returns the value just written, falling back to 0 if the key is absent.
                SPHandle.getDefault(context).putLong2(
                    "home_finish_callback_delay",
                    delay
                )
            }
            return SPHandle.getDefault(context).getLongOrDefault("home_finish_callback_delay", 0)
        }
        return 0
    }

    /**
     * 是否不监听 RecyclerView 的窗口焦点变化，当前固定为 true
     */
    private fun notObserverRvWindowFocus(): Boolean {
        // Returning a constant true means the focus listener is never registered, and home-show
        // callbacks are driven from onGlobalLayout.
        return true
    }

}
