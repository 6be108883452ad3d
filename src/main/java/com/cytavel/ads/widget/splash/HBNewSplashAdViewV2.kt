/*
 * Shows one splash ad in this view. loadAdFormTactics opens a report session and asks the view
 * model to load. The view model checks the local cache directory and picks a creative, then
 * publishes it through adsSourcesBean. The observer passes that source on to createSplashView,
 * which builds a template view for the first creative, adds it full size and hands it to an
 * HBNormalSplashManager. The manager shows the view for waitTime and reports events back through
 * the listener set in initSplashEventListener. Every error ends in onExceptionListener, which also
 * calls onSkip, and resume, pause and destroy are passed to the manager.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.work.Data
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.splash.manager.HBBaseSplashManager
import com.cytavel.ads.widget.splash.manager.HBNormalSplashManager
import com.cytavel.ads.widget.splash.worker.HBAdSplashManager
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.File

class HBNewSplashAdViewV2 @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(mContext, attrs, defStyleAttr) {
    @BindViewModel
    internal lateinit var viewModel: HBNewSplashAdViewModel

    /**
     * Passed to showSplashView as the display time. init replaces it with the config value and
     * falls back to 500 only when the lookup yields null.
     */
    private var waitTime: Number = 500
    /**
     * When false, createSplashView turns down every source with code 8 before looking at it.
     */
    private var switchSplashView = true
    private var hbSplashManager: HBBaseSplashManager? = null
    /**
     * Built on first use by initView. Registering temp_video lets the holder creator build video
     * creatives, and no other template is registered here.
     */
    private val splashTemplateManager by lazy {
        HBAdTemplateManager().apply {
            registerTemplate(
                "temp_video",
                HBAdVideoTemplate::class.java
            )
        }
    }
    internal var splashPageListener: OnSplashPageListener? = null
    /**
     * Id of the first creative of the source last accepted. onAdLoadedSuccess uses it to save the
     * tip and the display time.
     */
    internal var creativeId: String? = null


    /**
     * Shows the source only when its impid equals the tag set by setAdUnitIdTag. Any other source
     * fails with code 8. If both tag and the value are null, they compare equal, so the call goes
     * to createSplashView, which still fails the null with code 8.
     */
    private val observer = Observer<HBAdSourcesBean?> {
        if (tag == it?.impid) {
            createSplashView(it)
        } else {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
        }
    }

    init {
        val accessor = ConfigCenterManager.getInstance().getModuleConfigAccessor("Platform")
        waitTime =
            accessor.getValue("screenopenning_seconds", 0 as Number) ?: 500

        switchSplashView =
            accessor.getValue("splash_switch_new_config", true) ?: true

        // Deliveries follow lifecycleOwner, so sources arrive only while that owner is active.
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }

    private fun createSplashView(adSourcesBean: HBAdSourcesBean?) {
        if (!switchSplashView) {
            onExceptionListener(8, "开屏开关已关闭!")
            return
        }
        if (adSourcesBean == null) {
            onExceptionListener(8, "本地缓存缓存文件不存在!")
            return
        }
        // This finds the session that loadAdFormTactics recorded under loadSessionId. A null
        // result just skips session reporting in the steps below.
        val splashAdSession = HBSplashAdSessionManager.findSessionWithId(adSourcesBean._businessExtra?.loadSessionId)
        // Checked before adSourcesBean is stored, so a second delivery can't replace the data of
        // the ad already on screen.
        if (childCount != 0) {
            onExceptionListener(9, "重复加载!")
            return
        }
        this.adSourcesBean = adSourcesBean
        if (adSourcesBean.creative.isNullOrEmpty()) {
            splashAdSession?.doLoadSplashFailed(6, "请求成功但是没有数据返回!")
            onExceptionListener(6, "请求成功但是没有数据返回!")
            return
        }
        // Only the first creative is ever shown, and the emptiness check above makes index 0 safe.
        val creativeBean = adSourcesBean.creative!![0]
        this.creativeId = creativeBean.id
        // The flag must be set before the template is built and bound, because both steps read
        // this segment.
        if ("temp_video" == creativeBean.templateId && creativeBean.modeSegment?.segment != null) {
            creativeBean.modeSegment!!.segment!!["specialVideo"] = true
        }
        // The manager must exist before initView, which reads its imageLoadListener and
        // videoListener. With no manager, those listeners would be null.
        initSplashManager()
        hbSplashManager?.init(creativeBean, context)
        initSplashEventListener(adSourcesBean)
        val template = initView(this, creativeBean, context)
        val view = template?.getView()
        if (view == null) {
            splashAdSession?.doCheckDataValidFailed(3, "模版不匹配!")
            onExceptionListener(3, "模版不匹配!")
            hbSplashManager?.imageLoadListener?.fail("模版不匹配!")
            return
        }
        // The child count is checked again before the view is added, so a view can only be added
        // to an empty container.
        if (childCount == 0) {
            addView(view, FrameLayout.LayoutParams(-1, -1))
            splashPageListener?.onSplashLoaded(view, creativeBean)
            splashAdSession?.doStartRenderSplash()
            hbSplashManager?.showSplashView(this, view, waitTime)
            // Bound after showSplashView has made the skip button: a picture already in memory
            // reports its load at once, and that shows the button.
            template?.bindingData(creativeBean.modeSegment)
        } else {
            onExceptionListener(9, "重复加载!")
        }
    }

    /**
     * Creates the manager only once, so later loads reuse the same one and its event listener is
     * replaced.
     */
    private fun initSplashManager() {
        if (hbSplashManager == null) {
            hbSplashManager = HBNormalSplashManager()
            return
        }
    }

    private fun initView(
        baseAdView: BaseAdView,
        adCreativeBean: HBAdCreativeBean,
        context: Context
    ): ITemplate? {
        val templateHolderCreator = TemplateHolderCreator(splashTemplateManager)
        templateHolderCreator.adSourceBean = baseAdView.adSourceBean
        return templateHolderCreator.createTemplateWithListener(
            context,
            0,
            adCreativeBean,
            hbSplashManager?.imageLoadListener,
            hbSplashManager?.videoListener
        )
    }

    private fun initSplashEventListener(adSourcesBean: HBAdSourcesBean) {
        val splashAdSession = HBSplashAdSessionManager.findSessionWithId(adSourcesBean._businessExtra?.loadSessionId)

        // All four callbacks close over this load's session and source, so later events are
        // reported against the load that set them.
        hbSplashManager?.setOnAdEventListener(object : OnAdSplashNewEventListener {
            override fun onAdLoadedSuccess(time: Long) {
                splashAdSession?.doRenderSplashSuccess()
                HBAdSplashManager.saveTip(creativeId)
                HBAdSplashManager.saveDisplayTime(creativeId)
                // Marks the ad as exposed only after the manager reports a successful render, not
                // when the view is added.
                this@HBNewSplashAdViewV2.onAdExposed(true)
                val splashCreativeBean = HBAdSplashManager.getSplashCreativeBean(adSourcesBean)
                splashPageListener?.onSplashRenderSuccess(splashCreativeBean)
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String) {
                splashAdSession?.doRenderSplashFailed(errorCode, message)
                this@HBNewSplashAdViewV2.onExceptionListener(errorCode, message)
            }

            override fun onAdDismissed() {
                splashPageListener?.onSkip()
                logd("开屏广告倒计时结束！！")
            }

            override fun onAdClickedView(view: View) {
                this@HBNewSplashAdViewV2.onAdClicked(view)
                onSplashClicked(view)
            }
        })
    }

    /**
     * onSkip is posted on the clicked view's queue, so it runs 500 ms after the click. The log
     * line runs at once.
     */
    internal fun onSplashClicked(view: View) {
        view.postDelayed({
            splashPageListener?.onSkip()
        }, 500L)
        logd("开屏广告被点击！！")
    }

    /**
     * Every error, whether from loading, rendering or the checks in createSplashView, calls onSkip
     * on the page listener before the base handling. The page therefore leaves the splash on
     * failure.
     */
    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        logd("errorCode:$errorCode---message:$message")
        splashPageListener?.onSkip()
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * The session is started with type 1 and recorded so createSplashView can find it later by id.
     * Its sessionId goes into the load as loadUniqueID, which ties the loaded source back to this
     * session.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        val session = HBSplashAdSessionManager.startSession(adUnitId ?: "", 1)
        HBSplashAdSessionManager.recordSessionWithId(session)
        viewModel.loadAdCore(adUnitId, any, tactics, object : AdExceptionListener {
            override fun onExceptionListener(
                errorCode: Int,
                message: String,
                extra: HashMap<String, String>?
            ) {
                // Load errors are reported to the session first and then follow the same path as
                // every other error.
                session.doLoadSplashFailed(errorCode, message)
                this@HBNewSplashAdViewV2.onExceptionListener(errorCode, message, extra)
            }
        }, null,
            LoadParam.Builder().apply {
                loadUniqueID = session.sessionId
            }.build(hashCode().toString()))
    }

    fun setOnSplashListener(splashPageListener: OnSplashPageListener?) {
        this.splashPageListener = splashPageListener
    }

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

    companion object {
        /**
         * True only when HBAdSplashManager already holds a cached ad for this unit id, so checking
         * does not start a load.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBAdSplashManager.hasCacheFromAdUnitId(adUnitId)
        }

        /**
         * Queues HBSplashLoadDataWorker with the unit id under the key adUnitId in its input data.
         */
        fun startWorker(adUnitId: String) {
            Data.Builder().apply {
                putString("adUnitId", adUnitId)
            }.build().apply {
                HBDownloadManager.startWorker(this, HBSplashLoadDataWorker::class.java)
            }
        }
    }

    /**
     * Gates creative selection on the local cache. Setting.PATH must be set, and listFiles must
     * return non-null, which happens only for a readable directory. Either failure reports code 5.
     * When selection fails, its code is kept but its message is replaced.
     */
    class HBNewSplashAdViewModel : HBAdViewModel() {
        /**
         * 处理请求数据
         */
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            if (Setting.PATH == null) {
                error?.invoke(5, "本地文件路径为空")
                return
            }
            val file = File(Setting.PATH!!)
            if (file.listFiles() == null) {
                error?.invoke(5, "本地文件为空")
                return
            }
            HBAdSplashManager.selectCreative(adSourcesBean,
                {
                    success?.invoke(adSourcesBean!!)
                    logd("HBAdInActivity请求成功:$adSourcesBean")
                },
                { code, _ ->
                    error?.invoke(code, "HBAdSplash请求失败!!")
                    logd("数据解析错误")
                }
            )
        }
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {

    }
}
