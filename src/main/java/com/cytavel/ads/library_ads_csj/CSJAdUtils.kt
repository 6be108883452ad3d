/*
 * Adapts Pangolin express-ad listener interfaces to optional Kotlin lambdas, so callers pass only
 * the callbacks they need and any null lambda is skipped.
 */
package com.cytavel.ads.library_ads_csj

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

// 绑定广告点击和展示监听
fun bindAdListener(
    expressAd: TTNativeExpressAd,
    onAdClicked: (() -> Unit)? = null,
    onAdImpression: (() -> Unit)? = null,
    onAdRenderFailed: ((view: View?, msg: String?, code: Int) -> Unit)? = null,
    onAdRenderSuccess: ((view: View?, ad: TTNativeExpressAd) -> Unit)? = null
) {
    expressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            onAdClicked?.invoke()
        }

        override fun onAdShow(view: View?, type: Int) {
            onAdImpression?.invoke()
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            onAdRenderFailed?.invoke(view, msg, code)
        }

        // Width and height are dropped; the lambda gets the rendered view plus the ad itself.
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            onAdRenderSuccess?.invoke(view, expressAd)
        }

    })
}

// 绑定不感兴趣（关闭）回调
fun bindDislike(
    expressAd: TTNativeExpressAd,
    activity: Activity,
    onAdClosed: (() -> Unit)? = null
) {
    // A finishing or destroyed activity gets no dislike callback at all, so onAdClosed can never
    // fire for that ad.
    if (activity.isFinishing || activity.isDestroyed) return
    expressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback{
        // Any chosen dislike reason counts as a close; value, msg and enforce are ignored, and
        // cancel or show do nothing.
        override fun onSelected(value: Int, msg: String?, enforce: Boolean) {
            onAdClosed?.invoke()
        }

        override fun onCancel() {}

        override fun onShow() {}

    })
}
