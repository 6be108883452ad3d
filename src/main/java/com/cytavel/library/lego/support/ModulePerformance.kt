/*
 * Times one module's steps in uptime milliseconds and sends each duration to logInfo under
 * "legoPerf" with page key, module key, name and id; errors go to LegoTrackHelper.trackError with
 * "pageKey/moduleKey". Creation is measured from when this object is built, so build it as module
 * creation begins. Data refresh, view create and view bind share one start time, so each Start
 * must come before its End and the steps must not overlap, or a duration spans the wrong interval.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.os.SystemClock
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.logInfo

/** Times one module of a page (creation, data refresh, view create/bind) and reports its errors. */
class ModulePerformance(
    private val moduleKey: String = "",
    private val moduleName: String? = null,
    private val context: Context? = null,
    private val pageKey: String = ""
) : IModulePerformance {

    private var moduleId = 0
    private val createStart = SystemClock.uptimeMillis()
    /**
     * Shared by the three timed steps and 0 until a Start call, so an End without a Start logs the
     * whole uptime since boot, e.g. 90000 ms.
     */
    private var stepStart = 0L

    /**
     * Until this is called, logs carry id 0.
     */
    fun bindModuleId(id: Int) {
        moduleId = id
    }

    fun onModuleCreateEnd() = log("create", SystemClock.uptimeMillis() - createStart)

    fun onModuleCreateError(e: Exception) = reportException(e, "createModule")

    fun onDataRefreshStart() {
        stepStart = SystemClock.uptimeMillis()
    }

    fun onDataRefreshEnd() = log("dataRefresh", SystemClock.uptimeMillis() - stepStart)

    fun onDataRefreshError(e: Exception) = reportException(e, "dataRefresh")

    override fun onCreateViewStart() {
        stepStart = SystemClock.uptimeMillis()
    }

    override fun onCreateViewEnd() = log("createView", SystemClock.uptimeMillis() - stepStart)

    override fun onBindViewStart() {
        stepStart = SystemClock.uptimeMillis()
    }

    override fun onBindViewEnd() = log("bindView", SystemClock.uptimeMillis() - stepStart)

    override fun reportException(e: Exception, scene: String) {
        LegoTrackHelper.trackError(scene, "$pageKey/$moduleKey", e)
    }

    private fun log(step: String, millis: Long) {
        logInfo("legoPerf", pageKey, moduleKey, moduleName, moduleId, step, millis)
    }
}
