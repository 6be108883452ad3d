package com.cytavel.advertbundle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.router.HelloRouter

/** The ads module's entry: the host's login and home page, and opening an ad's link. */
object Advert {

    /** What the ads module asks of the host app. */
    interface AdvertInterface {
        fun isLoggedIn(): Boolean

        fun navigateToLogin(context: Context)

        fun getHomeActivityClass(): Class<out Activity>
    }

    @JvmStatic
    var envTag: String = "pro"
        private set

    @JvmStatic
    var advertInterface: AdvertInterface? = null
        private set

    @JvmStatic
    fun init(context: Context, envTag: String?, advertInterface: AdvertInterface?) {
        this.envTag = if (envTag.isNullOrEmpty()) "pro" else envTag
        this.advertInterface = advertInterface
        // The ads SDK asks the app's gateway for its creatives; an ad's click opens its link here.
        val app = context.applicationContext as Application
        HBMobileAds.init(app, HBAdsConfig(FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)).apply {
            setOnClickListener(object : HBAdClickListener {
                override fun onClick(link: String?, data: Any?) = openLink(ActivityUtils.getTopActivity() ?: app, link)
            })
        })
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = advertInterface?.isLoggedIn() == true

    /** A reply said the login expired: the host's login page opens. */
    @JvmStatic
    fun handleTokenError(context: Context) {
        advertInterface?.navigateToLogin(context)
    }

    /** A web link opens in the web page, any other link through the router. */
    @JvmStatic
    fun openLink(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        if (WebStarter.isWebUrl(url)) open(context, WebStarter.create(context).url(url)) else HelloRouter.open(context, url)
    }

    @JvmStatic
    fun open(context: Context, starter: WebStarter): Boolean = starter.start()
}
