/*
 * Picks the reward-video adapter for a request and hands it the context, request info and
 * listener, so the adapter reports its load results back to that listener itself.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo

/**
 * 激励视频广告适配器工厂，用于创建对应的激励视频广告适配器
 */
internal object RewardVideoAdapterFactory {
    /**
     * 创建对应的激励视频广告适配器
     *
     * @param context 上下文
     * @param reqInfo 广告请求信息
     * @param listener 广告请求结果回调
     *
     * @return 对应的激励视频广告适配器
     */
    fun createAdapter(
        context: Context,
        reqInfo: ReqInfo,
        listener: IOnAdRequestListener,
    ): IRewardVideoAdapter {
        // The TYPE_CSJ branch and the fallback both build a CSJRewardVideoAdapter, so a slot of
        // any SDK type is loaded through CSJ.
        return if (reqInfo.adSlot.sdkType == SDKType.TYPE_CSJ) {
            CSJRewardVideoAdapter(context, reqInfo, listener)
        } else {
            CSJRewardVideoAdapter(context, reqInfo, listener)
        }
    }
}
