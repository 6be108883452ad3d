/*
 * Shows a real-time splash ad inside this view group. loadAdsData waits a bounded time for a
 * shared load result, loadAdsCache turns that result into a failure or into createSplashView, and
 * createSplashView picks the first creative that has a local cache. showSelectedAds then builds
 * its template view, adds it and hands it to a splash manager for display. Progress is reported on
 * an HBSplashAdSession found by the session id stamped onto the data, and each failure goes
 * through onExceptionListener, which also tells the page listener to skip. Wait limits, display
 * time and an on/off switch are read from the config center when the view is constructed.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.work.Data

import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBSplashTotalConfig
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.HBSplashAdSession
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager.appendSplashInfoEvent
import com.cytavel.ads.widget.splash.worker.HBSplashRealTimeLoadDataWorker
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getConfigBean

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HBNewSplashRealTimeAdViewV3 : BaseAdView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    /**
     * Every constructor ends here, so the config values are read once per view. The 500 fallback
     * for waitTime applies only when the lookup returns null, because the lookup itself is given 0
     * as its default.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        waitTime = 500
        switchSplashView = true
        val config = ConfigCenterManager.getInstance().getModuleConfigAccessor("Platform")
        val wTime = config.getValue<Number>("screenopenning_seconds", 0) ?: 500
        waitTime = wTime
        val switchView = config.getValue("splash_switch_new_config", true) ?: true
        switchSplashView = switchView
        var splashTotalConfig: HBSplashTotalConfig? = null
        try {
            splashTotalConfig = config.getConfigBean("ads_splash_whole_config", HBSplashTotalConfig::class.java)
        } catch (ex: Exception) {
            // 配置解析失败时按无配置处理
        }
        this.splashTotalConfig = splashTotalConfig
    }

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    internal lateinit var viewModel: HBNewSplashAdViewModel

    private var hbSplashManager: HBBaseSplashManager? = null
    internal var splashPageListener: OnSplashPageListener? = null

    private var waitTime: Number = 500
    private var switchSplashView = true

    /**
     * Created on first use by the wait loop in loadAdsData.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * The "temp_video" key registered here is the same template id that showSelectedAds checks
     * before flagging a creative as a special video.
     */
    private val splashTemplateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate(
                "temp_video",
                HBAdVideoTemplate::class.java
            )
        }
    }

    private var splashTotalConfig : HBSplashTotalConfig? = null

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    override fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?
    ) {

    }

    /**
     * Duplicate loads are rejected by checking for an existing child, because showSelectedAds adds
     * exactly one view. Example: creatives [A, B, C] where only B is cached gives A a miss, then
     * firstOrNull returns B, and the list is cut down to [B] before B is shown.
     */
    private fun createSplashView(data: HBAdSourcesBean) {
        if (!switchSplashView) {
            return onExceptionListener(19, "开屏开关已关闭!")
        }
        if (childCount != 0) {
            HBSplashAdSessionManager.findSessionWithId(data._requestSessionId)?.doCheckDataValidFailed(9, "重复加载!")
            return onExceptionListener(9, "重复加载!")
        }

        adSourcesBean = data
        val session = HBSplashAdSessionManager.findSessionWithId(data._requestSessionId)
        val creatives = data.creative
        if (creatives.isNullOrEmpty()) {
            session?.doLoadSplashFailed(6, "请求成功但是没有数据返回")
            return onExceptionListener(6, "请求成功但是没有数据返回")
        }

        //判断第一个素材有没有缓存
        val creativeBean = creatives[0]
        session?.doStartCheckFirstCreative()
        if (HBAdSplashManager.hasRealTimeAdsCache(creativeBean)) {
            session?.doCheckFirstCreativeSuccess()
            appendSplashInfoEvent("第一帧有缓存")
            return showSelectedAds(creativeBean)
        }

        //第一个素材过滤出后续命中符合的
        session?.doStartCheckOtherCreative()
        val filterBean =
            creatives.firstOrNull { bean -> HBAdSplashManager.hasRealTimeAdsCache(bean) }
        if (null != filterBean) {
            // Narrows the stored source to the chosen creative, so later readers of adSourcesBean
            // see only what is shown.
            adSourcesBean?.creative = listOf(filterBean)
            session?.doCheckOtherCreativeSuccess()
            appendSplashInfoEvent("后续比对有缓存")
            return showSelectedAds(filterBean)
        }

        val errorMsg = "本地无符合条件的缓存广告!"
        session?.doCheckDataValidFailed(19, errorMsg)
        return onExceptionListener(19, errorMsg)
    }

    private fun showSelectedAds(adCreativeBean: HBAdCreativeBean) {
        if (adCreativeBean.templateId == "temp_video") {
            adCreativeBean.modeSegment?.getSegment()?.put("specialVideo", true)
        }

        // The manager must exist before initView, which takes its image and video listeners, and
        // before initSplashEventListener, which sets the manager's event listener.
        initSplashManager()
        hbSplashManager?.init(adCreativeBean, context)
        initSplashEventListener(adCreativeBean)
        val templateViewHolder = initView(this, adCreativeBean, context)
        // Image templates are set to crop with no placeholder before any data is bound.
        if (templateViewHolder is IHBImageTemplateConfig) {
            templateViewHolder.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            templateViewHolder.setUsePlaceHolder(false)
        }

        val view = templateViewHolder?.getView()
        // Found through adSourcesBean, which createSplashView assigned before calling this method.
        val session = HBSplashAdSessionManager.findSessionWithId(adSourcesBean?._requestSessionId)
        if (null == view) {
            session?.doCheckDataValidFailed(3, "模版不匹配!")
            onExceptionListener(3, "模版不匹配!")
            hbSplashManager?.imageLoadListener?.fail("模版不匹配!")
            return
        }

        // Checked again because the checks in createSplashView and here sit on either side of
        // template creation.
        if (childCount != 0) {
            session?.doCheckDataValidFailed(9, "重复加载!")
            onExceptionListener(9, "重复加载!")
            return
        }

        val params = generateDefaultLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = params

        // The page listener gets the view before it is attached and before data is bound.
        splashPageListener?.onSplashLoaded(view, adCreativeBean)
        addView(view)
        session?.doStartRenderSplash()
        hbSplashManager?.showSplashView(this, view, waitTime)
        // Data is bound only after the view is attached and the manager has started showing it.
        templateViewHolder.bindingData(adCreativeBean.modeSegment)
    }

    private fun initSplashManager() {
        if (null == hbSplashManager) {
            hbSplashManager = HBNormalSplashManager()
        }
    }

    /**
     * Always asks the creator for position 0. The listeners are taken from hbSplashManager, so
     * they are null if the manager has not been created yet.
     */
    private fun initView(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean,
        context: Context
    ): ITemplate? {
        val templateHolderCreator =
            TemplateHolderCreator(splashTemplateManager).apply {
                adSourceBean = baseAdView.adSourceBean
            }
        val listener: ImageLoadListener? = hbSplashManager?.imageLoadListener
        val videoListener = hbSplashManager?.videoListener
        return templateHolderCreator.createTemplateWithListener(
            context,
            0,
            adCreativeBean,
            listener,
            videoListener
        )
    }

    /**
     * The session is captured once, so every later callback reports to the session of this
     * request.
     */
    private fun initSplashEventListener(creativeBean: HBAdCreativeBean) {
        val session = HBSplashAdSessionManager.findSessionWithId(adSourcesBean?._requestSessionId)
        hbSplashManager?.onAdEventListener = object : OnAdSplashNewEventListener {
            override fun onAdLoadedSuccess(startTime: Long) {
                session?.doRenderSplashSuccess()
                // Saves the tip and the display time under the creative id as soon as rendering
                // succeeds, before the exposure is reported.
                HBAdSplashManager.saveTip(creativeBean.id)
                HBAdSplashManager.saveDisplayTime(creativeBean.id)
                onAdExposed(true)
                splashPageListener?.onSplashRenderSuccess(creativeBean)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                session?.doRenderSplashFailed(errorCode, message)
                onExceptionListener(errorCode, message)
            }

            override fun onAdDismissed() {
                splashPageListener?.onSkip()
                logd("开屏广告倒计时结束！！")
            }

            override fun onAdClickedView(view: View) {
                onAdClicked(view)
                onSplashClicked(view)
            }
        }
    }

    internal fun onSplashClicked(view: View) {
        // The skip runs 500 ms after the click rather than at once.
        view.postDelayed({ splashPageListener?.onSkip() }, 500)
        logd("开屏广告被点击！！")
    }

    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        logd("errorCode:$errorCode---message:$message")
        appendSplashInfoEvent("errorCode:$errorCode---message:$message")
        // Every error also ends the splash page before the base class handles it.
        splashPageListener?.onSkip()
        super.onExceptionListener(errorCode, message, extra)
    }


    fun setOnSplashListener(listener: OnSplashPageListener?) {
        splashPageListener = listener
    }

    /**
     * Lifecycle calls go to the splash manager first, then to the base view. Nothing is forwarded
     * until a creative has been shown.
     */
    override fun onResume() {
        hbSplashManager?.onResume()
        super.onResume()
    }

    override fun onPause() {
        hbSplashManager?.onPause()
        super.onPause()
    }


    override fun onDestroy() {
        hbSplashManager?.onDestroy()
        super.onDestroy()
    }


    class HBNewSplashAdViewModel : HBAdViewModel()

    fun loadAdsData(adUnitId: String) {
        //开始加载
        val session = HBSplashAdSessionManager.startSession(adUnitId, 0)

        /**
         * Example: a config of 200 ms and 6 tries is clamped to 150 and 4. A missing config gives
         * 0, which takes the immediate path.
         */
        var blockPerTime: Int = splashTotalConfig?.real_time_waiting_time ?: 0
        var blockCount: Int = splashTotalConfig?.real_time_waiting_count ?: 0

        //限制单次等待时长与等待次数的上限
        if (blockPerTime > 150){
            blockPerTime = 150
        }
        if (blockCount > 4){
            blockCount = 4
        }
        blockPerTimeConfig = blockPerTime
        blockCountConfig = blockCount

        /**
         * Skips waiting when the first creative is already cached, the load has already failed, or
         * either limit is 0. The session still gets a start and end wait mark.
         */
        if (hasFirstMaterialCached() || hasLoadFailed() || blockPerTime <= 0 || blockCount <= 0) {
            session.doStartWaitLiveSplashLoad()
            session.doEndWaitLiveSplashLoad()
            loadAdsCache(adUnitId, session)
        } else {
            coroutine.launch(Dispatchers.IO) {
                session.doStartWaitLiveSplashLoad()
                // count is a field and is not reset here, so waits spent by an earlier call on
                // this view reduce the tries left. With limits 150 and 4 starting from 0, there is
                // one delay before the loop and three more inside it, and the fourth pass breaks,
                // for at most 600 ms.
                if (blockCount > count) {
                    delay(blockPerTime.toLong())
                    // Only a cached first creative or a failure ends the wait early. A plain
                    // success keeps waiting until the count is reached.
                    while (!hasFirstMaterialCached() && !hasLoadFailed()) {
                        count++
                        appendSplashInfoEvent("接口请求等待时间：${blockPerTime}, 次数：$count")
                        if (blockCount <= count) {
                            break
                        }
                        delay(blockPerTime.toLong())
                    }
                }

                session.doEndWaitLiveSplashLoad()
                // Building views in loadAdsCache has to happen on the main thread.
                withContext(Dispatchers.Main) {
                    loadAdsCache(adUnitId, session)
                }
            }
        }
    }

    private var count = 0
    /**
     * These two fields keep the clamped limits only so that the timeout message can report them.
     */
    private var blockPerTimeConfig = 0
    private var blockCountConfig = 0

    /**
     * Branch order matters: a load still running after the wait is reported as a timeout (20)
     * before the failed and success states are checked. A success counts only if it has creatives
     * and its impid equals adUnitId.
     */
    internal fun loadAdsCache(
        adUnitId: String,
        session: HBSplashAdSession
    ) {
        var errorMsg: String?
        when {
            hasLoading() -> {
                session.doLoadSplashFailed(
                    20,
                    "等待超时![time: $blockPerTimeConfig, waitingCount:$blockCountConfig]"
                );
                onExceptionListener(20, "等待超时!")
            }

            hasLoadFailed() -> {
                val code = HBNewSplashLoadManager.getSplashLoadResult().code
                val msg = HBNewSplashLoadManager.getSplashLoadResult().msg
                errorMsg = "接口请求数据为空![$code, $msg]"
                session.doLoadSplashFailed(19, errorMsg)
                onExceptionListener(19, errorMsg)
            }

            hasLoadSuccess() -> {
                appendSplashInfoEvent("接口请求等待成功")
                val data = HBNewSplashLoadManager.getSplashLoadResult().sourcesBean
                if (null != data && !data.creative.isNullOrEmpty()
                    && adUnitId == data.impid
                ) {
                    session.doLoadSplashSuccess()
                    // The session id is stamped onto the data and the session is recorded before
                    // createSplashView, so its findSessionWithId lookups can succeed.
                    data._requestSessionId = session.sessionId
                    HBSplashAdSessionManager.recordSessionWithId(session)
                    createSplashView(data)
                } else {
                    errorMsg = "接口请求成功，但数据为空!"
                    session.doLoadSplashFailed( 19, errorMsg)
                    onExceptionListener( 19, errorMsg)
                }
            }

            else -> {
                errorMsg = "接口请求数据为空!"
                session.doLoadSplashFailed(19, errorMsg)
                onExceptionListener(19, errorMsg)
            }
        }
    }

    /**
     * Each helper reads the shared load result again on every call, so repeated checks can see a
     * state that has changed.
     */
    private fun hasLoading(): Boolean {
        return HBNewSplashLoadManager.getSplashLoadResult().hasLoading()
    }

    internal fun hasLoadFailed(): Boolean {
        return HBNewSplashLoadManager.getSplashLoadResult().hasLoadFailed()
    }

    private fun hasLoadSuccess(): Boolean {
        return HBNewSplashLoadManager.getSplashLoadResult().hasLoadSuccess()
    }

    internal fun hasFirstMaterialCached(): Boolean {
        return HBNewSplashLoadManager.getSplashLoadResult().hasFirstMaterialCached()
    }

    companion object {
        /**
         * Puts adUnitId into WorkManager Data under the "adUnitId" key and starts the real-time
         * load worker through HBDownloadManager.
         */
        fun startWorker(adUnitId: String) {
            val builder = Data.Builder()
            builder.putString("adUnitId", adUnitId)
            val data = builder.build()
            HBDownloadManager.startWorker(data, HBSplashRealTimeLoadDataWorker::class.java)
        }
    }
}
