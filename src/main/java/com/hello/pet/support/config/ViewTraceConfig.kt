/*
 * Collects startup-stage timestamps in one shared concurrent map, derives per-phase durations from
 * them, and marks the run as left out when a stage is missing, a phase is slow, or a reason was
 * set. Callers record the five stage keys with recordTimestamp as each stage is reached, then call
 * evaluateStartup, which reads the map and writes durations and an isDeprecated code back into it.
 * At most one exclusion code per call is sent through reportCode. addStartupInfo copies the whole
 * map onto an event, so durations and flags only appear once evaluateStartup has run, and
 * isIgnored reads the same map.
 */
package com.hello.pet.support.config

import android.text.TextUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面流转相关统计指标配置
 */
object ViewTraceConfig {
    /**
     * General slow-startup code stored under isDeprecated when any phase is slow; codes 6 to 9
     * below name the phase that gets reported.
     */
    private val CODE_SLOW_STARTUP: String = "10"

    private val CODE_SLOW_APP_INIT: String = "6"
    private val CODE_SLOW_PORTAL_INIT: String = "7"
    private val CODE_SLOW_TAB_LOAD: String = "8"
    private val CODE_SLOW_HOME_LOAD: String = "9"

    private val CODE_MISSING_APP_INIT: String = "11"//applicationInit阶段timestamp缺失
    private val CODE_MISSING_APP_FINISH: String = "12"//applicationFinish阶段的timestamp缺失
    private val CODE_MISSING_PORTAL_INIT: String = "13"//portalInit阶段的timestamp缺失
    private val CODE_MISSING_HOMEPAGE_FINISH: String = "14"//homepageFinish(tab)阶段的timestamp缺失

    /**
     * Per-phase limit of 15 000 ms; a phase is slow when its duration is equal to or above it.
     */
    private val THRESHOLD_MS: Long = 15 * 1000

    var initialized: Boolean = false
    val processStartTime: Long = System.currentTimeMillis()

    /**
     * Checked only when all five timestamps exist; a non-empty value wins over the slow-phase
     * check and is stored and reported as the code.
     */
    @Volatile
    var deprecatedReason: String = ""
    /**
     * Consulted only when every timestamp exists, deprecatedReason is empty and no phase is slow.
     */
    var fallbackDeprecated: Boolean = false

    const val KEY_APP_INIT_TIMESTAMP: String = "applicationInitTimestamp"
    const val KEY_APP_FINISH_TIMESTAMP: String = "applicationFinishTimestamp"
    const val KEY_PORTAL_INIT_TIMESTAMP: String = "portalInitTimestamp"
    const val KEY_HOMEPAGE_INIT_TIMESTAMP: String = "homepageInitTimestamp"
    const val KEY_HOMEPAGE_FINISH_TIMESTAMP: String = "homepageFinishTimestamp"

    /**
     * Only the presence of this key matters to isIgnored, not its value.
     */
    private val KEY_IGNORE: String = "ignore"
    const val KEY_APP_INIT_DURATION: String = "appInitDuration"
    const val KEY_PORTAL_INIT_DURATION: String = "portalInitDuration"
    const val KEY_TAB_LOAD_DURATION: String = "tabLoadDuration"
    const val KEY_HOME_LOAD_DURATION: String = "homeLoadDuration"
    const val KEY_STARTUP_DURATION: String = "startupDuration"
    const val KEY_IS_DEPRECATED: String = "isDeprecated"

    var pageTraceEnabled: Boolean = false
    var launchTraceEnabled: Boolean = false
    var enabled: Boolean = true

    fun recordTimestamp(key: String) {
        // Stores epoch milliseconds as text; recording the same key again overwrites the earlier
        // time.
        timestamps[key] = System.currentTimeMillis().toString()
    }

    fun evaluateStartup() {
        // A missing key reads as "0" and so counts as missing below; a stored value that is not a
        // number makes toLong throw.
        val appInit = (timestamps.get(KEY_APP_INIT_TIMESTAMP) ?: "0").toLong()
        val appFinish = (timestamps.get(KEY_APP_FINISH_TIMESTAMP) ?: "0").toLong()
        val portalInit = (timestamps.get(KEY_PORTAL_INIT_TIMESTAMP) ?: "0").toLong()
        val homeInit = (timestamps.get(KEY_HOMEPAGE_INIT_TIMESTAMP) ?: "0").toLong()
        val homeFinish = (timestamps.get(KEY_HOMEPAGE_FINISH_TIMESTAMP) ?: "0").toLong()

        if (appInit <= 0 || appFinish <= 0 || portalInit <= 0 || homeInit <= 0 || homeFinish <= 0) {
            // The first missing stage in the order app init, app finish, portal init, home finish
            // picks the code; the else is reached only when homeInit alone is missing.
            timestamps[KEY_IS_DEPRECATED] = when {
                appInit <= 0 -> CODE_MISSING_APP_INIT
                appFinish <= 0 -> CODE_MISSING_APP_FINISH
                portalInit <= 0 -> CODE_MISSING_PORTAL_INIT
                homeFinish <= 0 -> CODE_MISSING_HOMEPAGE_FINISH
                else -> CODE_MISSING_APP_FINISH
            }
            timestamps[KEY_IGNORE] = "1"

            if (appInit <= 0) {
                reportCode(CODE_MISSING_APP_INIT)
            } else if (appFinish <= 0) {
                reportCode(CODE_MISSING_APP_FINISH)
            } else if (portalInit <= 0) {
                reportCode(CODE_MISSING_PORTAL_INIT)
            } else if (homeFinish <= 0) {
                reportCode(CODE_MISSING_HOMEPAGE_FINISH)
            }

            // Returning here means no duration keys are written for an incomplete run.
            return
        }

        // Example: appInit 1000, appFinish 3000, portalInit 4000, homeInit 20000, homeFinish 21000
        // give 2000, 1000, 16000, 1000 and a 20000 total; the 16000 tab load is slow, so
        // isDeprecated becomes "10" and code "8" is reported.
        val appInitTime = appFinish - appInit
        val portalInitTime = portalInit - appFinish
        val tabLoadTime = homeInit - portalInit
        val homeLoadTime = homeFinish - homeInit
        // The total is not compared with the threshold; only the four phases are.
        val startupTime = homeFinish - appInit

        timestamps[KEY_APP_INIT_DURATION] = appInitTime.toString()
        timestamps[KEY_PORTAL_INIT_DURATION] = portalInitTime.toString()
        timestamps[KEY_TAB_LOAD_DURATION] = tabLoadTime.toString()
        timestamps[KEY_HOME_LOAD_DURATION] = homeLoadTime.toString()
        timestamps[KEY_STARTUP_DURATION] = startupTime.toString()

        // Checks run in order: explicit reason, then slowness, then the fallback flag.
        if (!TextUtils.isEmpty(deprecatedReason)) {
            timestamps[KEY_IS_DEPRECATED] = deprecatedReason
            timestamps[KEY_IGNORE] = "1"
            reportCode(deprecatedReason)
        } else if (appInitTime >= THRESHOLD_MS || portalInitTime >= THRESHOLD_MS || tabLoadTime >= THRESHOLD_MS || homeLoadTime >= THRESHOLD_MS) {
            timestamps[KEY_IS_DEPRECATED] = CODE_SLOW_STARTUP
            timestamps[KEY_IGNORE] = "1"

            // Only the first slow phase in this order is reported, while isDeprecated keeps the
            // general code.
            if (appInitTime >= THRESHOLD_MS) {
                reportCode(CODE_SLOW_APP_INIT)
            } else if (portalInitTime >= THRESHOLD_MS) {
                reportCode(CODE_SLOW_PORTAL_INIT)
            } else if (tabLoadTime >= THRESHOLD_MS) {
                reportCode(CODE_SLOW_TAB_LOAD)
            } else if (homeLoadTime >= THRESHOLD_MS) {
                reportCode(CODE_SLOW_HOME_LOAD)
            }
        } else {
            if (fallbackDeprecated) {
                timestamps[KEY_IS_DEPRECATED] = CODE_MISSING_APP_INIT
                timestamps[KEY_IGNORE] = "1"
                reportCode(CODE_SLOW_STARTUP)
            }
        }
    }

    /**
     * True once any branch above has written the ignore key; nothing in this object removes it.
     */
    val isIgnored: Boolean
        get() = timestamps[KEY_IGNORE] != null

    /** Reports why this startup's timings are left out, as an apm event with the code. */
    private fun reportCode(code: String) {
        val event = BasePointUbtEvent("apm_app_startup_deprecated", "midware")
        event.putParam("code", code)
        HiUBT.getInstance().track(event)
    }

    var traceActive: Boolean = true
    //全部开始数据统计的key value的映射；注意这里考虑到多线程，用ConcurrentHashMap
    val timestamps: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()
}

/** Adds the startup timestamps and durations to a startup event. */
fun BasePointUbtEvent.addStartupInfo() {
    // Copies every entry, raw timestamps as well as durations, the isDeprecated code and the
    // ignore key when present; iterating a ConcurrentHashMap while other threads write does not
    // throw.
    for ((key, value) in ViewTraceConfig.timestamps) {
        putParam(key, value)
    }
}
