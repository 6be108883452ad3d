/*
 * Keeps background location switched on while at least one allowed business is active, and off
 * when none are. The allowed set is the comma-separated config entry when it is non-empty,
 * otherwise the built-in default list. Businesses enter activeBusinessList through
 * registerActiveBusiness, which enables background location on the first entry. Deactivate and
 * remove disable it when the last one leaves. On first access the object also observes the app's
 * background flag: going to the background stops the scene location unless a business is active,
 * and returning starts it again if context has been assigned.
 */
package com.cytavel.mapbundle

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import kotlinx.coroutines.launch

object BackgroundLocationManager {
    private val defaultWhiteList = arrayListOf(
        "hitch_platform_driver",
        "homepage_scene",
        "ContextAware",
        "HeatMapActivity",
        "EcoOrderMapFragment",
        "VehicleUploadLocationService",
        "EcoOneKeyCallPoliceActivity"
    )

    private var configWhiteList: List<String> = arrayListOf()
    /**
     * Holds each business at most once, and its emptiness decides whether background location is
     * enabled.
     */
    val activeBusinessList = arrayListOf<String>()

    @SuppressLint("StaticFieldLeak")
    var context: Context? = null
    private val coroutineSupport = CoroutineSupport()
    // "" until the app state is first observed, so a one-shot request made before then is not refused.
    var backgroundState = ""

    init {
        val configInfo = ConfigCenterManager.Companion
            .getInstance()
            .getModuleConfig("Platform")
            .getString("background_location_whitelist", "")
            .orEmpty()
        if (configInfo.isNotEmpty()) {
            // A non-empty config replaces the default list entirely, and entries are not trimmed,
            // so "a, b" yields "a" and " b".
            configWhiteList = configInfo.split(",")
            LocationConsumeTimeUtil.logEvent("configInfo", configInfo)
        }
        coroutineSupport.launch {
            try {
                // The try covers only the registering of the observer, so exceptions thrown later
                // inside the callback are not caught here.
                AppState.getInstance().backGroundState.observeForever {
                    Logger.debug("backGroundState -> $it")
                    if (it) {
                        backgroundState = "0"
                        if (activeBusinessList.isEmpty()) {
                            LocationManager.getInstance().stopLocation("BackgroundScene")
                        }
                    } else {
                        backgroundState = "1"
                        LocationManager.getInstance().resetLocationTimer()
                        // Nothing starts if context is still null when the app returns to the
                        // foreground.
                        context?.let { cxt ->
                            LocationManager.getInstance().startLocation(cxt, "BackgroundScene")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LocationConsumeTimeUtil.logEvent("exception", e.stackTraceToString())
            }

        }
    }

    /**
     * 白名单业务--激活
     */
    fun activateBusinessWhiteList(business: String) {
        LocationConsumeTimeUtil.logEvent("activateBusinessWhiteList",business)
        // For example, with no config "homepage_scene" is registered, and any name outside the
        // default list is ignored.
        if (configWhiteList.isEmpty()) {
            if (defaultWhiteList.contains(business)) {
                registerActiveBusiness(business)
                LocationConsumeTimeUtil.logEvent("activateBusinessWhiteList","$business-0")
            }
        } else {
            if (configWhiteList.contains(business)) {
                registerActiveBusiness(business)
                LocationConsumeTimeUtil.logEvent("activateBusinessWhiteList","$business-1")
            }
        }
    }

    /**
     * 白名单业务--停用
     */
    fun deactivateBusinessWhiteList(business: String) {
        LocationConsumeTimeUtil.logEvent("deactivateBusinessWhiteList",business)
        if (activeBusinessList.contains(business)) {
            activeBusinessList.remove(business)
            if (activeBusinessList.isEmpty()) {
                LocationManager.getInstance().disableBackgroundLocation()
            }
            LocationConsumeTimeUtil.logEvent("deactivateBusinessWhiteList","$business-0")
        }
    }

    /**
     * 添加白名单业务
     */
    fun addBusinessWhiteList(business: String) {
        // Registers the business without checking either whitelist.
        registerActiveBusiness(business)
        LocationConsumeTimeUtil.logEvent("addBusinessWhiteList","$business-1")
    }

    /**
     * 去除白名单业务
     */
    fun removeBusinessWhiteList(business: String) {
        LocationConsumeTimeUtil.logEvent("removeBusinessWhiteList",business)
        if (activeBusinessList.contains(business)) {
            activeBusinessList.remove(business)
            if (activeBusinessList.isEmpty()) {
                LocationManager.getInstance().disableBackgroundLocation()
            }
        }
    }


    private fun registerActiveBusiness(business: String) {
        // The list is empty only before its first entry, so enable runs on each change from no
        // businesses to some.
        if (activeBusinessList.isEmpty()) {
            LocationManager.getInstance().enableBackgroundLocation()
        }
        if (!activeBusinessList.contains(business)) {
            activeBusinessList.add(business)
        }
    }

}
