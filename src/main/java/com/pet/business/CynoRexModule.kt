/*
 * Sets up the pet business module when the router framework calls initialize. It reads the
 * "envTag" from the bundle and switches the server environment, then initialises alert, share,
 * user-center, media, live-feed and other services in a fixed order, passing the same application
 * (and the tag, where it is taken). It then registers an activity lifecycle callback and schedules
 * a start-up tracking event five seconds later on the main thread. That event's id depends on a
 * first-run flag persisted in PetDataCache. The configuration-update and home-page hooks do
 * nothing.
 */
package com.pet.business

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.hello.pet.livefeed.service.LiveFeedInit
import com.hello.pet.media.PetMediaModule
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.environment.server.PetComponent
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.pet.business.lifecycle.AppLifeCycleCallback
import com.pet.mall.baichuang.BCManager
import com.pet.virtual.main.service.UserCenterInit

class CynoRexModule : ModuleAdapter(), IActionUpdateConfiguration, IHomePageLoadService {

    companion object {
        const val PET_FIRST_RUN_KEY = "pet_app_first_run"
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        // A null bundle or a missing key both give "pro", and that tag goes to the environment
        // switch and both preloads.
        val envTag = bundle?.getString("envTag") ?: "pro"
        //初始化服务器环境
        PetComponent.switchEnvironment(envTag)
        //弹窗预初始化
        PetAlertPreload.instance.init(application, envTag)
        //分享初始化
        PetSharePreload.instance.init(application, envTag)
        //个人中心初始化
        application?.let { UserCenterInit.init(it) }
        //初始化音视频模块
        PetMediaModule.INSTANCE.init(application)
        BCManager.initialize(application)

        LiveFeedInit.registerFeedService()

        registerActivityLifecycle(application)

        // Scheduled once per initialize call and skipped entirely without an application; the
        // 5_000 ms delay runs on the main looper.
        application?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                reportAppStartUpEvent(it)
            },5_000)

        }
    }

    /**
     * 上报App启动事件
     * @param context Context
     */
    private fun reportAppStartUpEvent(context: Context) {
        // Any exception from the cache, the id lookups or the tracker is caught and dropped, so
        // the delayed callback ends without a report.
        try {
            // A null or empty stored value means first run. The first launch stores "ok" and sends
            // the activation id, and a later launch reads "ok" and sends the retained id.
            val savedString = PetDataCache.getString(PET_FIRST_RUN_KEY, "")
            var eventId: String
            if (savedString.isNullOrEmpty()) {
                //首次启动
                PetDataCache.putString(PET_FIRST_RUN_KEY, "ok")
                eventId = "triggerExpose_jiemao_appActivation"
            } else {
                //非首次启动
                eventId = "triggerExpose_jiemao_retained"
            }

            val androidId = PetAppUtils.getAndroidId(context)
            val oaId = SPHelper.getOaid(context)

            val ubtEvent = BasePointUbtEvent(eventId, "miaowa")
            ubtEvent.putParam("clientId", ClientIdUtils.getClientId(context))
            ubtEvent.putParam("appSource", "ridehubApp")
            ubtEvent.putParam("systemCode", "Mi2")
            ubtEvent.putParam("imei", "")
            // A null Android id is sent as an empty string, while the oaid is passed through
            // exactly as SPHelper returns it.
            ubtEvent.putParam("androidId", androidId ?: "")
            ubtEvent.putParam("oaid", oaId)
            HiUBT.getInstance().track(ubtEvent)
        } catch (e: Exception) {
        }
    }

    private fun registerActivityLifecycle(application: Application?) {
        // Registers with the application context rather than an activity context.
        application?.registerActivityLifecycleCallbacks(AppLifeCycleCallback(application.applicationContext))
    }

    override fun asyncUpdateConfiguration(context: Context?) {

    }

    override fun afterHomePageLoad(context: Context?) {

    }

}
