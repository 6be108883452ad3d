package com.cytavel.rewardad.loader

import android.app.Activity

/**
 * Desc:激励视频广告业务接口
 */
interface IRewardVideoAdLoader {
    /**
     * 请求激励视频广告
     */
    fun loadAd(listener: IRewardVideoAdListener?)

    /**
     * 展示广告，展示前会销毁当前广告，有就绪的广告则展示
     */
    fun showAd(activity: Activity)

    /**
     * 优先展示就绪的广告，否则展示已加载的广告
     */
    fun showOrLoadAd(activity: Activity)

    /**
     * 广告是否准备就绪
     */
    fun isAdReady(): Boolean

    /**
     * 销毁广告
     */
    fun destroy()
}
