/*
 * Shows a full-screen splash ad by inflating a layout that holds an ad container, a top-left logo
 * and a bottom logo area, then choosing between a real-time ad view and a preload ad view.
 * showSplashPage sizes the logo, mounts the caller's bottom view, wires the listener callbacks and
 * starts loading. Those callbacks resize the ad view and toggle the logo and bottom area according
 * to the creative's openScreenType. The companion reports whether a splash ad exists and starts
 * background loading, and it records the real-time choice in SplashRealTimeController. Skips and
 * invalid configs send the collected splash log as a tracking event.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.SplashRealTimeController
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

class HBSplashPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with a root returns that root, so view is this layout itself, and the lookups in
     * init search its newly attached children.
     */
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.hb_ad_new_splash_view, this)
    private var splashFrameLayout: FrameLayout? = null
    private var viewBottomLogo: RatioFrameLayout? = null
    private var ivLeftLogo: ImageView? = null
    private var splashAdView: BaseAdView? = null

    init {
        splashFrameLayout = view.findViewById(R.id.splashAdView)
        viewBottomLogo = view.findViewById(R.id.view_bottom_logo)
        ivLeftLogo = view.findViewById(R.id.iv_left_logo)
    }

    fun showSplashPage(
        hbSplashElementBean: HBSplashElementBean?,
        bottomView: View,
        loadSuccess: (() -> Unit)? = null,
        skip: (() -> Unit)? = null
    ) {
        // Bails out before any layout work when the bean is null, its adUnitId is null or empty,
        // or its logoImage is 0. For example, an adUnitId of "" uploads the splash log, calls skip
        // and creates no ad view. Past this check hbSplashElementBean is non-null for the rest of
        // the method.
        if (hbSplashElementBean?.adUnitId.isNullOrEmpty() ||
            (hbSplashElementBean != null && hbSplashElementBean.logoImage == 0)
        ) {
            uploadSplashEvent()
            skip?.invoke()
            return
        }

        // logo宽高
        val logoWidth = hbSplashElementBean?.smallLogoWidth ?: 0f
        val logoHeight = hbSplashElementBean?.smallLogoHeight ?: 0f
        val logoMarginTop = hbSplashElementBean?.smallLogoMarginTop ?: 0f
        // Both sizes must be positive to be used, so a width of 40 with a height of 0 falls back
        // to a 32x32 dp logo.
        if (logoWidth > 0 && logoHeight > 0) {
            ivLeftLogo?.layoutParams?.width = DpUtils.dpToPxV2(context, logoWidth)
            ivLeftLogo?.layoutParams?.height = DpUtils.dpToPxV2(context, logoHeight)
        } else {
            ivLeftLogo?.layoutParams?.width = DpUtils.dpToPxV2(context, 32f)
            ivLeftLogo?.layoutParams?.height = DpUtils.dpToPxV2(context, 32f)
        }
        // A non-positive margin falls back to 46 dp, and the cast applies the margin only when the
        // params support margins.
        if (logoMarginTop > 0) {
            (ivLeftLogo?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                DpUtils.dpToPxV2(context, logoMarginTop)
        } else {
            (ivLeftLogo?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = DpUtils.dpToPxV2(context, 46f)
        }
        // This 90 dp height matches what splashLoaded subtracts from the ad view for
        // openScreenType 2, so the ad and the bottom area share the screen height.
        viewBottomLogo?.layoutParams?.height = DpUtils.dp2px(90f)

        val logoImageRes = hbSplashElementBean?.logoImage

        if(hbSplashElementBean != null) {
            // defaultShowBottomView sets the bottom area's visibility before any creative arrives,
            // and the openScreenType callbacks may change it later.
            if(hbSplashElementBean.defaultShowBottomView) {
                viewBottomLogo?.visible()
            } else {
                viewBottomLogo?.gone()
            }
        } else {
            viewBottomLogo?.visible()
        }

        ivLeftLogo?.apply {
            // The logo starts hidden, and only openScreenType 1 with a creative that is not
            // isHelloAdSource shows it again.
            gone()
            setImageResource(logoImageRes!!)
        }
        createBottomLogoArea(bottomView)
        // Real-time mode needs both the controller flag and an ad unit id; otherwise the preload
        // view serves a cached ad through loadCacheAd.
        splashAdView = if (SplashRealTimeController.useRealTimeSplash() && hbSplashElementBean?.adUnitId != null) {
            HBAdSplashManager.appendSplashInfoEvent("实时请求展示")
            val adamassId: String = hbSplashElementBean.adUnitId!!
            HBNewSplashRealTimeAdViewV3(context).apply {
                adUnitId = adamassId
                setOnSplashListener(object : OnSplashPageListener {
                    override fun onSplashLoaded(view: View?, creative: HBAdCreativeBean?) {
                        splashLoaded(view, creative, hbSplashElementBean)

                        // The real-time view applies the type-based visibility at load time as
                        // well as at render success, while the preload view applies it only at
                        // render success.
                        creative?.ext?.openScreenConfig?.let {
                            when (it.openScreenType) {
                                0 -> {
                                    // 无部屏幕下方区域
                                }

                                1 -> {
                                    // 横幅展示方式，无底部广告位 且 展示logo
                                    viewBottomLogo?.gone()
                                    if(creative.isHelloAdSource) ivLeftLogo?.gone() else ivLeftLogo?.visible()
                                }

                                2 -> {
                                    // 沉底占位展示方式，展示底部广告位，且隐藏logo
                                    viewBottomLogo?.visible()
                                    ivLeftLogo?.gone()
                                }
                                else -> {}
                            }
                        }
                    }

                    override fun onSplashRenderSuccess(creative: HBAdCreativeBean?) {
                        splashRenderSuccess(creative, loadSuccess)
                    }

                    override fun onSkip() {
                        uploadSplashEvent()
                        skip?.invoke()
                    }
                })
                loadAdsData(adamassId)
            }
        } else {
            HBAdSplashManager.appendSplashInfoEvent("预加载展示")
            HBNewSplashAdViewV2(context).apply {
                adUnitId = hbSplashElementBean?.adUnitId
                setOnSplashListener(object : OnSplashPageListener {
                    override fun onSplashLoaded(view: View?, creative: HBAdCreativeBean?) {
                        splashLoaded(view, creative, hbSplashElementBean)
                    }

                    override fun onSplashRenderSuccess(creative: HBAdCreativeBean?) {
                        splashRenderSuccess(creative, loadSuccess)
                    }

                    override fun onSkip() {
                        uploadSplashEvent()
                        skip?.invoke()
                    }
                })
                loadCacheAd()
            }
        }
        // Clearing the container first keeps a single ad view in it if showSplashPage runs again;
        // loading has already started before the view is attached.
        splashFrameLayout?.apply {
            removeAllViews()
            addView(splashAdView)
        }
    }

    private fun splashLoaded(
        view: View?,
        creative: HBAdCreativeBean?,
        hbSplashElementBean: HBSplashElementBean?
    ) {
        // Resizes the ad view for the creative's layout mode, and a null creative, ext or config,
        // or type 0, leaves the size as it was. For example, with a splash height of 2000 px and
        // 90 dp equal to 270 px at density 3, type 2 gives a 1730 px ad view and type 1 keeps the
        // full 2000 px. A splash height of 0 skips the resize.
        creative?.ext?.openScreenConfig?.let {
            when (it.openScreenType) {
                0 -> {
                    // 无部屏幕下方区域
                }

                1 -> {
                    // 横幅展示方式，无底部广告位
                    val splashHeight = HBUIDisplayHelper.getSplashScreenHeight(context)
                    if (splashHeight != 0 && view != null) {
                        val layoutParams = view.layoutParams
                        layoutParams?.height = splashHeight
                        // Assigning layoutParams back is what makes the view request a new layout
                        // with the changed height.
                        view.layoutParams = layoutParams
                    }
                }

                2 -> {
                    // 沉底占位展示方式，展示底部广告位
                    val splashHeight = HBUIDisplayHelper.getSplashScreenHeight(context)
                    if (splashHeight != 0 && view != null) {
                        val layoutParams = view.layoutParams
                        layoutParams?.height = splashHeight - DpUtils.dp2px(90f)
                        view.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    private fun splashRenderSuccess(
        creative: HBAdCreativeBean?,
        loadSuccess: (() -> Unit)? = null
    ) {
        // Uses the same type mapping as the real-time onSplashLoaded: type 1 hides the bottom area
        // and type 2 shows it and hides the logo. loadSuccess runs afterwards whether or not a
        // config is present.
        creative?.ext?.openScreenConfig?.let {
            when (it.openScreenType) {
                0 -> {
                    // 无部屏幕下方区域
                }

                1 -> {
                    // 横幅展示方式，无底部广告位
                    viewBottomLogo?.gone()
                    if(creative.isHelloAdSource) ivLeftLogo?.gone() else ivLeftLogo?.visible()
                }

                2 -> {
                    // 沉底占位展示方式，展示底部广告位
                    viewBottomLogo?.visible()
                    ivLeftLogo?.gone()
                }
                else -> {}
            }
        }
        loadSuccess?.invoke()
    }

    private fun onSkipView() {
        // Destroys whichever ad view showSplashPage created, and does nothing if it has not run.
        splashAdView?.apply {
            if (this is HBNewSplashAdViewV2)
                onDestroy()
            else if (this is HBNewSplashRealTimeAdViewV3)
                onDestroy()
            else
                onDestroy()
        }
    }

    fun onDestroy() {
        onSkipView()
    }

    /**
     * create bottom logo area
     */
    private fun createBottomLogoArea(bottomView: View) {
        // Clearing first keeps a single bottom view here on repeated calls; bottomView must not
        // have a parent other than this area, or Android's addView throws IllegalStateException.
        viewBottomLogo?.removeAllViews()
        viewBottomLogo?.addView(bottomView)
    }

    companion object {

        /**
         * 是否有开屏广告
         * @param adUnitId 广告位
         * @return true:有， false:没有
         */
        fun hasAdvert(adUnitId: String): Boolean {
            // Checks only the preload path, whatever mode the controller is in.
            return HBNewSplashAdViewV2.hasAdvert(adUnitId)
        }

        /**
         * Caches the real-time answer for the life of the process. Once it is set, later real-time
         * calls return it whatever isFirstInstalled says.
         */
        var hasAdvert: Boolean? = null

        /**
         * 是否有开屏广告
         * @param adUnitId 广告位
         * @param isRealTime 是否实时广告
         * @param isFirstInstalled 是否首次安装
         * @return true:有， false:没有
         */
        fun hasAdvertByRealTime(adUnitId: String, isRealTime: Boolean, isFirstInstalled: Boolean): Boolean {
            SplashRealTimeController.setRealTimeSplash(isRealTime)
            // Real-time mode reports an ad unless this is the first install. For example, a first
            // call with isFirstInstalled true stores false and returns false.
            return if (isRealTime) { // 实时广告，首次安装时返回 false
                HBAdSplashManager.appendSplashInfoEvent("实时加载")
                hasAdvert = hasAdvert ?: isFirstInstalled.not()
                return hasAdvert ?: false
            } else {
                HBAdSplashManager.appendSplashInfoEvent("预加载")
                HBNewSplashAdViewV2.hasAdvert(adUnitId)
            }
        }

        /**
         * 开始加载广告
         * @param adUnitId 广告位
         */
        fun startWorker(adUnitId: String) {
            // Uses the same controller check as showSplashPage, so background loading and display
            // take the same path.
            if (SplashRealTimeController.useRealTimeSplash()) {
                HBAdSplashManager.appendSplashInfoEvent("实时请求")
                // 实时广告
                HBNewSplashRealTimeAdViewV3.startWorker(adUnitId)
            } else {
                HBAdSplashManager.appendSplashInfoEvent("预加载请求")
                HBNewSplashAdViewV2.startWorker(adUnitId)
            }
        }
    }

    private fun uploadSplashEvent() {
        // Sends the text collected in HBAdSplashManager.splashSb as one tracking event, which
        // happens on every skip and on an invalid config.
        val logInfo = HBAdSplashManager.splashSb.toString()
        val event = BasePointUbtEvent("triggerExpose_splash_real_time_log", "market")
        event.putParam("logInfo", logInfo)
        HiUBT.getInstance().track(event)
    }

}
