/*
 * Contract for one ad platform: it initialises the SDK and reports the outcome through
 * IInitCallback, accepts the personalised-ads choice, and builds a request adapter for splash,
 * banner, feed or reward ads tied to an Activity.
 */
package com.cytavel.ads.library_ads_base.interfaces

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter

interface ISDKModule {

    // 初始化sdk
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)

    /**
     * Receives whether personalised ads are allowed.
     */
    fun doNotifySupportPersonalized(support: Boolean)

    // 开屏广告
    fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter

    // Banner广告
    fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter

    // 信息流广告
    fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter

    // 激励视频广告
    fun createRewardAdRequester(activity: Activity): IRewardAdRequestAdapter
}
