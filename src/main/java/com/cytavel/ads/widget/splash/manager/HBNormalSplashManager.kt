/*
 * Runs a normal splash ad's lifecycle: it picks a display duration, lays an overlay with the skip
 * button, ad label, mute toggle and interaction area over the ad view, and counts down to
 * dismissal. The caller calls init first, then showSplashView, then sends load results through the
 * image or video listener it obtains from this class. Counting starts at most once: either when
 * the creative reports success, or when a one-shot Timer fires after waitTime, whichever comes
 * first. Skip, completion, clicks, failure and the end of the countdown all go through removeTimer
 * before the event listener hears of them.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.click
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.HBCountingUtils
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBFestivalSplashManager
import com.cytavel.ads.widget.splash.worker.HBInteractionSplashManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HBNormalSplashManager : HBBaseSplashManager {
    private var context: Context? = null
    private var adCreativeBean: HBAdCreativeBean? = null
    private var baseAdView: BaseAdView? = null
    private var splashView: View? = null
    internal var adSplashEventListener: OnAdSplashNewEventListener? = null
    private var tvSkip: TextView? = null
    private var contentView: View? = null
    private var tvAdsLogo: TextView? = null
    private var onSkipView: ConstraintLayout? = null
    private var bottomShadowView: View? = null
    private var timer: Timer? = null
    private var bottomConfigView: FrameLayout? = null
    private var startTime: Long = 0L
    private var hbAdVideo: HBAdVideoTemplate? = null
    /**
     * Starts true; each tap on the voice icon flips it, and it picks which icon and which video
     * switch the next tap uses.
     */
    private var slience = true
    private val hbFestivalSplashManager: HBFestivalSplashManager by lazy {
        HBFestivalSplashManager()
    }
    private val hbInteractionSplashManager by lazy { HBInteractionSplashManager() }
    private val countingUtils = HBCountingUtils()
    @Volatile
    private var hasStart = false
    private var lastTime: Long = 0L
    /**
     * Milliseconds the countdown starts from, set by init and zeroed by removeTimer.
     */
    internal var currentTime = 0L

    override fun init(adCreativeBean: HBAdCreativeBean, context: Context) {
        this.context = context
        this.adCreativeBean = adCreativeBean
        // Video creatives use ext.videoDuration and all others use ext.showTimeLimit; a missing
        // value falls back to 5000. For example, a video whose videoDuration is null counts 5000
        // ms.
        var duration: Long =
            if (adCreativeBean.templateId == "temp_video") adCreativeBean.ext?.videoDuration?.toLong()
                ?: 5000 else (adCreativeBean.ext?.showTimeLimit?.toLong() ?: 5000)
        // A zero or negative configured time, such as showTimeLimit 0, is also replaced by 5000 so
        // the countdown always has a positive length.
        if (duration <= 0L) {
            duration = 5000
        }
        currentTime = duration
    }


    override fun showSplashView(baseAdView: BaseAdView, splashView: View, waitTime: Number) {
        this.baseAdView = baseAdView
        val adBean = adCreativeBean
        // Without a creative from init there is nothing to show, so the splash is dismissed at
        // once.
        if (adBean == null) {
            removeTimer()
            adSplashEventListener?.onAdDismissed()
            return
        }
        // Only a video template gets the mute toggle, and it is kept for the pause, resume and
        // destroy calls.
        val isVideo = splashView is HBAdVideoTemplate
        if (isVideo) {
            hbAdVideo = splashView as HBAdVideoTemplate
        }
        this.splashView = splashView
        startTime = System.currentTimeMillis()
        initSchedule(waitTime)
        hbFestivalSplashManager.initFestivalSplash(baseAdView as ViewGroup, adBean)
        initScreenConfigListener(baseAdView, adBean)
        createSplashElement(baseAdView, isVideo)
    }

    private fun initSchedule(waitTime: Number) {
        // With a positive waitTime, the countdown starts after that many milliseconds even if the
        // creative never reports success. With zero or less, only the image or video success
        // callback starts it. The TimerTask runs on the Timer's own thread and hands off to a
        // coroutine.
        if (waitTime.toLong() > 0L) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    GlobalScope.launch(Dispatchers.Default) {
                        startTimer(currentTime)
                    }
                }
            }, waitTime.toLong())
        }
    }

    /**
     * 初始化屏幕配置监听器
     */
    private fun initScreenConfigListener(baseAdView: BaseAdView, adBean: HBAdCreativeBean) {
        // The whole ad view becomes clickable only when there is no openScreenConfig or its
        // buttonImageUrl is empty; otherwise clicks come from the interaction area built in
        // showScreenConfigArea.
        if (adBean.ext?.openScreenConfig == null || TextUtils.isEmpty(adBean.ext?.openScreenConfig?.buttonImageUrl)) {
            baseAdView.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // A click is ignored when link is null or blank and there is also no
                    // jumpConfig. A link of "  " with jumpConfig null does nothing.
                    if (adBean.link?.isBlank() != false && adBean.ext?.jumpConfig == null) return
                    removeTimer()
                    adSplashEventListener?.onAdClickedView(v)
                }
            })
        }
    }

    /**
     * 构建开屏元素
     */
    private fun createSplashElement(baseAdView: BaseAdView, isVideo: Boolean) {
        val mContext = baseAdView.context
        contentView = View.inflate(mContext, R.layout.hb_ad_new_splash_element_view, null)
        tvSkip = contentView?.findViewById(R.id.tv_skip)
        onSkipView = contentView?.findViewById(R.id.on_skip_view)
        bottomShadowView = contentView?.findViewById(R.id.splash_bottom_view_shadow)
        bottomConfigView = contentView?.findViewById(R.id.splash_config_button)
        val ivVideoVoice = contentView?.findViewById<ImageView>(R.id.iv_video_voice)
        val viewVideoDivider = contentView?.findViewById<View>(R.id.view_video_divider)
        tvAdsLogo = contentView?.findViewById(R.id.tv_ads_logo)
        showVoiceSwitch(ivVideoVoice, viewVideoDivider, isVideo)
        ivVideoVoice?.setOnClickListener {
            // When slience is true the tap shows the open icon and calls silentSwitchOn, and the
            // flag then becomes false for the next tap.
            if (slience) {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_open)
                hbAdVideo?.silentSwitchOn()
            } else {
                ivVideoVoice.setImageResource(R.mipmap.hb_ad_icon_video_close)
                hbAdVideo?.silentSwitchOff()
            }
            slience = !slience
        }
        // 跳过按钮
        tvSkip?.click {
            // The remaining seconds are read before removeTimer releases the counter, so the
            // tracked countdown reflects the moment of the tap.
            val remaining = countDown
            removeTimer()
            adSplashEventListener?.onAdDismissed()
            // The dismiss event fires first; tracking is skipped only when no splash creative is
            // found for the view's ad source.
            val hbAdCreativeBean = HBAdSplashManager.getSplashCreativeBean(baseAdView.adSourceBean)
                ?: return@click
            val tracker = hbAdCreativeBean.tracker
            val ubtEvent = ClickButtonEvent(
                "market",
                tracker?.pageId ?: "app_home_new",
                "abMaster_screenOpening_skip"
            )
            ubtEvent.putBusinessInfo("countdown", remaining.toString())
            ubtEvent.putBusinessInfo("module_id", tracker?.moduleId)
            ubtEvent.putBusinessInfo("elem_id", tracker?.elem_id)
            ubtEvent.putBusinessInfo("create_id", tracker?.create_id)
            ubtEvent.putBusinessInfo("material_id", tracker?.material_id)
            ubtEvent.putBusinessInfo("ai_sentence", tracker?.ai_sentence)
            ubtEvent.putBusinessInfo("task_name", tracker?.task_name)
            ubtEvent.putBusinessInfo("task_id", tracker?.task_id)
            ubtEvent.putBusinessInfo("child_task_name", tracker?.child_task_name)
            ubtEvent.putBusinessInfo("child_task_id", tracker?.child_task_id)
            HiUBT.getInstance().track(ubtEvent)
        }
        baseAdView.addView(contentView)
    }

    /**
     * 展示音量控制按钮
     */
    private fun showVoiceSwitch(
        ivVideoVoice: ImageView?,
        viewVideoDivider: View?,
        isShow: Boolean
    ) {
        if (isShow) {
            ivVideoVoice.visible()
            viewVideoDivider.visible()
        } else {
            ivVideoVoice.gone()
            viewVideoDivider.gone()
        }
    }


    /**
     * Runs once the creative has loaded. It reports the start time taken in showSplashView, shows
     * the skip area and sets up the label, shadow and interaction area.
     */
    private fun showSuccess() {
        adSplashEventListener?.onAdLoadedSuccess(startTime)
        onSkipView.visible() // 显示跳过按钮
        tvAdsLogo?.apply {
            // The ads label is hidden for creatives that report isHelloAdSource and shown for all
            // others.
            if (adCreativeBean?.isHelloAdSource() == true) {
                gone()
            } else {
                visible()
            }
        }
        // The bottom shadow is shown only for interactionType 3; a null config or any other type
        // hides it.
        if (adCreativeBean?.ext?.openScreenConfig?.interactionType?.equals(3) == true) {
            bottomShadowView.visible()
        } else {
            bottomShadowView.gone()
        }
        showScreenConfigArea()
    }

    /**
     * 交互样式处理
     */
    private fun showScreenConfigArea() {
        bottomConfigView?.let {
            // A click on the interaction area stops counting before the click is reported, the
            // same as a click on the whole view.
            hbInteractionSplashManager.initInteractionSplash(baseAdView, it, adCreativeBean) {
                removeTimer()
                adSplashEventListener?.onAdClickedView(it)
            }
        }
    }

    private val imageLoadListener = object : ImageLoadListener {
        override fun success() {
            // Calling this is harmless if the scheduled Timer already started the countdown,
            // because startTimer returns early then.
            startTimer(currentTime)
            // Image, GIF and Lottie templates are made visible here; any other view, such as a
            // video, is left as it is.
            when (splashView) {
                is HBAdImageTemplate -> {
                    splashView?.visible()
                }

                is HBAdGifTemplate -> {
                    splashView?.visible()
                }

                is HBAdLottieAnimationTemplate -> {
                    splashView?.visible()
                }

                else -> {

                }
            }
            showSuccess()
        }

        override fun fail(errorMsg: String) {
            removeTimer()
            // Load failures are reported with code 5 after counting stops.
            adSplashEventListener?.onAdFailedToLoad(5, errorMsg)
        }

    }

    override fun getImageLoadListener(): ImageLoadListener {
        return imageLoadListener
    }

    private val videoListener = object : HBAdVideoTemplate.VideoListener {
        override fun onPrepared() {
            // A prepared video goes down the same success path as a loaded image, so it starts the
            // countdown and shows the overlay.
            imageLoadListener.success()
        }

        override fun onCompletion() {
            // A video that plays to its end dismisses the splash even if the countdown is still
            // running.
            removeTimer()
            adSplashEventListener?.onAdDismissed()
        }

        override fun onError(errorMsg: String) {
            imageLoadListener.fail(errorMsg)
        }

    }

    override fun getVideoListener(): HBAdVideoTemplate.VideoListener {
        return videoListener
    }

    internal fun startTimer(time: Long) {
        // The check and set happen together, so when the Timer thread and the load callback race,
        // only one of them registers the callback and starts counting.
        synchronized(this) {
            if (hasStart) return
            hasStart = true
        }
        countingUtils.setOnCountingCallback(object : HBCountingUtils.ICountingCallback {
            override fun onTick(currentTime: Long) {
                onAdTick(currentTime)
            }

            override fun onFinished() {
                removeTimer()
                adSplashEventListener?.onAdDismissed()
            }

        })
        countingUtils.startCountDown(time, 1000, 1000)
    }


    /**
     * Whole seconds left, rounded down: 3999 ms gives 3.
     */
    private val countDown get(): Long = (countingUtils.currentValue / 1000)

    private fun onAdTick(millisUntilFinished: Long) {
        // The float is truncated to whole seconds, so 4999 ms shows 4 and 999 ms shows 0.
        val result = millisUntilFinished / 1_000F
        val skipText = context?.resources?.getString(R.string.hb_ad_skip_to_time, result.toInt())
        // Ticks can arrive off the main thread, so in that case the text is posted through
        // onSkipView. If onSkipView is null, such a tick does not update the text.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // "跳过" is used when there is no context to format the resource string.
            tvSkip?.text = skipText ?: "跳过"
        } else {
            onSkipView?.post {
                tvSkip?.text = skipText ?: "跳过"
            }
        }
        "${Thread.currentThread().name} 开屏广告倒计时----$millisUntilFinished".logd()
    }

    override fun onResume() {
        countingUtils.resume()
        hbAdVideo?.start()
    }

    override fun onPause() {
        countingUtils.pause()
        hbAdVideo?.pause()
    }

    override fun onDestroy() {
        // removeTimer already cancels the Timer. The video is released afterwards.
        removeTimer()
        timer?.cancel()
        timer = null
        hbAdVideo?.destroy()
    }

    fun removeTimer() {
        // Clearing hasStart lets a later startTimer run again. Zeroing currentTime means a later
        // startTimer(currentTime) would count from 0.
        hasStart = false
        timer?.cancel()
        timer = null
        countingUtils.release()
        currentTime = 0
    }


    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        adSplashEventListener = splashAdListener
    }
}
