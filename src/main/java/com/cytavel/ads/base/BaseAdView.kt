/*
 * An abstract frame layout that holds the loaded ad data in adSourcesBean and turns template
 * callbacks, touches and lifecycle events into exposure, click, exception and data-change reports.
 * Every load entry point passes a Tactics value to the abstract loadAdFormTactics, and subclasses
 * fetch the data and fill adSourcesBean. Reporting goes through getAdCreativeBean, which stamps
 * tracker fields on each lookup. Touch coordinates from dispatchTouchEvent reach the third-party
 * tracker on click only after onAdExposed has created that tracker parameter object. Construction
 * reads the unit id from XML, registers the view as a lifecycle observer and binds one
 * @BindViewModel field.
 */
package com.cytavel.ads.base

import android.content.Context
import android.content.res.TypedArray
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.http.request.info.ExtendGeoInfo
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBThirdTrackerExtraParam
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.reporter.ClickInfo
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBAdsJumpHelper
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.hellobikeatlas.R
import java.lang.reflect.Field

/**
 * The view is its own listener for template loading, data changes, interaction and clicks. Most of
 * those callbacks are empty or only log here, so subclasses override the ones they need.
 */
abstract class BaseAdView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RatioFrameLayout(context, attrs, defStyleAttr), AdExceptionListener, IMvmView,
    ITracker, IOnTemplateDataChangedListener, IOnTemplateInteractiveListener,
    ITemplate.IOnTemplateLoadListener, IOnTemplateClickListener {

    /**
     * 内部使用的容器创建器
     */
    protected val hbContainerManager: HBContainerManager = HBContainerManager()

    /**
     * Returns the same manager instance as hbContainerManager, so module code and subclasses share
     * one set of containers.
     */
    internal val adsHBContainerManager: HBContainerManager
        get() = hbContainerManager

    /**
     * adSourcesBean --> 外部需要获取广告数据的时候进行获取
     */
    protected var adSourcesBean: HBAdSourcesBean? = null


    /**
     * Renaming the generated setter keeps it from clashing on the JVM with the explicit
     * setAdUnitId(String?) below, which has the same signature but returns BaseAdView.
     */
    @set:JvmName("assignAdUnitId")
    var adUnitId: String? = null
        set(value) {
            field = value
            // Every assignment calls the abstract setAdUnitIdTag, including the one made from XML
            // during init. At that point the subclass's own property initializers have not run
            // yet.
            setAdUnitIdTag(value)
        }
    private var adClickListener: AdClickListener? = null

    /**
     * These hold view-local coordinates of the last ACTION_DOWN and ACTION_UP. They stay 0 until
     * the first touch.
     */
    private var adsClickDownX: Float = 0f
    private var adsClickDownY: Float = 0f
    private var adsClickUpX: Float = 0f
    private var adsClickUpY: Float = 0f


    init {
        // The styled attributes are obtained only when inflated from XML. Index 0 is the first
        // attribute of the BaseAdView styleable, and getString returns null when it is unset.
        var styledAttributes: TypedArray? = null

        attrs?.let {
            styledAttributes =
                context.obtainStyledAttributes(it, R.styleable.BaseAdView)
            setAdUnitId(styledAttributes?.getString(0))
        }

        // This runs after the read so the TypedArray is returned to the pool. With no attrs it
        // stays null and nothing is recycled.
        styledAttributes?.recycle()

        // Children such as templates may draw outside this view's bounds.
        setClipChildren(false)

        // 非主线程时切回主线程注册生命周期观察
        try {
            // Lifecycle observers must be added on the main thread, so other threads defer the
            // call with post. Exceptions are only printed, which leaves the view without automatic
            // resume/pause/destroy hooks.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                post {
                    lifecycleOwner.lifecycle.addObserver(this)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // This runs last in init. Subclass property initializers run after it and could replace a
        // value bound by reflection.
        initViewModel()
    }


    /**
     * run loadAd
     */
    fun loadAd() {
        // Kotlin resolves a no-argument call to this overload rather than the defaulted one, so it
        // passes null explicitly.
        loadAd(null)
    }

    /**
     * load Ads with assign location
     */
    fun loadAdFromAssignLocation(
        cityCode: String?,
        adCode: String?
    ) {
        // The geo info travels as the untyped any argument, and subclasses decide how to read it.
        loadAd(ExtendGeoInfo(cityCode, adCode))
    }

    val adSourceBean: HBAdSourcesBean?
        get() = adSourcesBean

    /**
     * run loadAd
     */
    fun loadAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadNet, any)
    }

    /**
     * load ad and save the ad data.
     */
    fun loadAdAndCache(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadNetAndCache, any)
    }

    /**
     * load ad and save the ad data with assign location
     */
    fun loadAdAndCacheFromAssignLocation(
        cityCode: String?,
        adCode: String?
    ) {
        loadAdAndCache(ExtendGeoInfo(cityCode, adCode))
    }

    /**
     * 使用合作方数据加载广告
     */
    fun loadPlaceholder(partnerData: HBAdSourcesBean, any: Any? = null) {
        // This is the only loader that uses the three-argument overload. The partner bean is
        // supplied instead of being fetched.
        loadAdFormTactics(Tactics.ReadPartner, any, partnerData)
    }

    /**
     * load ad from cache
     */
    fun loadCacheAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCache, any)
    }

    fun loadCacheAndNetAd(any: Any? = null) {
        loadAdFormTactics(Tactics.ReadCacheAndNet, any)
    }

    /**
     * setAdUnitId
     *
     * @param adUnitId
     * @return
     */
    fun setAdUnitId(adUnitId: String?): BaseAdView {
        this.adUnitId = adUnitId
        return this
    }

    /**
     * 设置广告点击监听
     *
     * @param clickListener
     */
    fun setOnAdClickListener(clickListener: AdClickListener?) {
        this.adClickListener = clickListener
    }

    override fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // If the source or its creative list is null, nothing is reported. A creative not found in
        // the list gives index -1, so the lookup returns null, but the click is still exported.
        // The lookup's result is discarded.
        val index = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        getAdCreativeBean(index)
        assembleThirdTracker(creativeBean)
        exportClickWithBusInfo(context, creativeBean, extend)
    }

    override fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // The first argument is always 0, whatever the creative's position.
        HBHelloReport.reportFeedbackClick(0, creativeBean, extend)
    }

    override fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val index = adSourcesBean?.creative?.indexOf(creativeBean) ?: return
        getAdCreativeBean(index)
        HBHelloReport.reportExposeWithBusInfo(creativeBean, extend)
    }

    override fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        val creativeBeans = adSourcesBean?.creative ?: return
        val index = creativeBeans.indexOf(creativeBean)
        // Exposure is forwarded only for a creative present in the current list. An indexOf result
        // of -1 stops here.
        if (index < 0 || index >= creativeBeans.size) return
        onAdExposed(extend.isRealTime, index, extend.busInfo)
    }

    override fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams) {
        onAdException(code, msg, extend.busInfo)
    }

    /**
     * 告诉广告 View 曝光
     *
     * @param isRealTime
     */
    fun onAdExposed(
        isRealTime: Boolean,
        position: Int = 0,
        extra: Map<String, String>? = null
    ) {
        // Each exposure replaces the creative's tracker parameter with a fresh object. For
        // example, ext width 750 gives reqWidth "750", and a missing ext gives "0". Width and
        // height are the view's laid-out size, so they are 0 before layout. Click coordinates are
        // later written into this object.
        getAdCreativeBean(position)?.let { creativeBean ->
            creativeBean._thirdTrackerParam = HBThirdTrackerExtraParam().apply {
                reqWidth = adSourcesBean?.ext?.width?.toString() ?: "0"
                reqHeight = adSourcesBean?.ext?.height?.toString() ?: "0"
                adsWidth = width.toString()
                adsHeight = height.toString()
            }
        }
        // The helper is called even when position is out of range. In that case no tracker
        // parameter was created above.
        HBReportHelper.onAdExposed(
            context,
            adSourcesBean,
            position,
            isRealTime,
            extra
        )
    }

    /**
     * 埋曝光点
     */
    fun buryExposeEvent(
        position: Int = 0,
        extra: Map<String, String>? = null
    ) {
        // Nothing is buried when the position is outside the creative list.
        getAdCreativeBean(position)?.let {
            HBReportHelper.buryExposeEvent(it, extra)
        }
    }

    /**
     * 是否有 Url
     */
    fun hasAdClickUrl(position: Int = 0): Boolean {
        val link = getAdCreativeBean(position)?.link
        // A null, empty or whitespace-only link gives false.
        return link?.isNotBlank() == true
    }

    /**
     * 是否有多个 Url 的模板
     */
    fun hasMultiClickTemplate(position: Int = 0): Boolean {
        val creativeBean = getAdCreativeBean(position) ?: return false
        return TemplateType.hasMultiClickTemplate(creativeBean.templateId)
    }

    /**
     * 广告点击
     *
     * @param view
     * @param position 在多个 creative 中的下标
     * @param url Custom Url (如果 url 存在，那么进行替换
     */
    open fun onAdClicked(view: View, position: Int = 0, url: Any? = null) {
        val creativeBean = getAdCreativeBean(position) ?: return
        // A non-empty String replaces the creative's link in place, so later clicks on the same
        // object use it too. Any other url value is ignored.
        if (url is String && url.isNotEmpty()) {
            creativeBean.link = url
        }
        assembleThirdTracker(creativeBean)
        // The ClickInfo carries the creative's jumpConfig. When that is null, exportClickV2 falls
        // back to exportClick.
        BaseAdView.exportClickV2(context, creativeBean,
            ClickInfo.Builder().apply { setJumpConfig(creativeBean.ext?.jumpConfig) }.build())
        // The external listener is told only after reporting, and only for a valid position.
        adClickListener?.onAdClicked(view, position, creativeBean)
    }

    private fun assembleThirdTracker(creativeBean: HBAdCreativeBean) {
        // With the safe calls, clicks before any exposure drop the coordinates, because
        // _thirdTrackerParam is still null.
        creativeBean._thirdTrackerParam?.clickDownX = adsClickDownX
        creativeBean._thirdTrackerParam?.clickDownY = adsClickDownY
        creativeBean._thirdTrackerParam?.clickUpX = adsClickUpX
        creativeBean._thirdTrackerParam?.clickUpY = adsClickUpY
    }

    override fun onTemplateLoadSuccess(template: ITemplate) {

    }

    override fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?) {
        // A null message is replaced by a fixed fallback text before the exception is reported.
        onAdException(
            code,
            message ?: "模版数据绑定失败!",
            extra
        )
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        onAdException(errorCode, message, extra)

    }

    open fun onResume() {
        try {
            // Failures in the container manager are printed and swallowed so the host's resume
            // continues.
            hbContainerManager.onResume()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Activity的 onPause 中会执行
     */
    open fun onPause() {}


    /**
     * Activity的 onStop 中会执行
     */
    open fun onStop() {}


    open fun onDestroy() {
        try {
            hbContainerManager.release()
            // The first child is released only under the optimize A/B branch and only when it
            // implements IReleasable.
            if (ABTest.useOptimize(context)) {
                val optimizeView = getChildAt(0)
                if (optimizeView is IReleasable) {
                    optimizeView.release()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // This sits outside the try, so the observer is removed even when releasing fails.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * loadAdFormTactics
     * @param tactics
     * @param any
     */
    abstract fun loadAdFormTactics(tactics: Tactics, any: Any?)


    /**
     * loadAdFormTactics
     * @param tactics
     * @param any
     * @param partnerData
     */
    abstract fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?
    )

    override fun onCallNative(params: Map<String, Any>) {
    }

    /**
     * 模版交互结果
     */
    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
    }

    /**
     * setAdUnitIdTag
     *
     * @param adUnitId
     */
    abstract fun setAdUnitIdTag(adUnitId: String?)

    /**
     * 模版内部点击
     * @param url 点击的链接
     */
    override fun onTemplateInnerClick(url: String) {
        logd("onTemplateInnerClick >> $url")
    }

    /**
     * 模版关闭广告点击
     * @param adapter 关闭回调适配器
     */
    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        logd("onTemplateCloseAdClick")
    }

    /**
     * 广告数据改变
     */
    private var mOnAdDataChangedListener: IOnAdDataChangedListener? = null

    /**
     * 设置广告数据变化监听
     */
    fun setOnAdDataChangedListener(listener: IOnAdDataChangedListener) {
        this.mOnAdDataChangedListener = listener
    }

    override fun onTemplateDataChanged(creativeBean: HBAdCreativeBean) {
        // At runtime the cast only checks java.util.List. An unmodifiable list passes, its set
        // throws UnsupportedOperationException, and the catch swallows it without notifying the
        // listener.
        val earlyCreatives = adSourcesBean?.creative as? MutableList<HBAdCreativeBean>
        earlyCreatives ?: return
        if (earlyCreatives.isNullOrEmpty()) return
        try {
            var hasChange = false
            // A creative matches only when both id and templateGuid are equal. Only the first
            // match is replaced, so duplicates after it keep the old bean.
            for (i in 0..earlyCreatives.size - 1) {
                if (earlyCreatives[i].id == creativeBean.id &&
                    earlyCreatives[i].templateGuid == creativeBean.templateGuid) {
                    earlyCreatives[i] = creativeBean
                    hasChange = true
                    break
                }
            }
            if (hasChange) {
                // The listener receives the whole source bean, not just the changed creative.
                mOnAdDataChangedListener?.onAdDataChanged(adSourcesBean!!)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getAdCreativeBean(position: Int): HBAdCreativeBean? {
        val creatives = adSourcesBean?.creative ?: return null
        // With 3 creatives, positions 0 to 2 resolve and 3 or -1 return null.
        return if (position in 0 until creatives.size) {
            // The tracker is filled from the source's ext and this position. The fields below are
            // then overwritten on every lookup, so each report call restamps the event time with
            // the current clock.
            val creativeBean = creatives[position].fillTracker(
                adSourcesBean?.ext, position
            )
            creativeBean.tracker?.let { tracker ->
                tracker.impId = adUnitId
                tracker.adSourcesTraceId = adSourcesBean?.traceId
                tracker.adSourcesTimestamp = adSourcesBean?.timestamp
                tracker.adSourcesEventTime = System.currentTimeMillis().toString()
            }
            creativeBean
        } else {
            null
        }
    }

    private fun onAdException(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        // categoryId is always "market". The extra map is merged last, so its keys override code,
        // message and adUnitId on a collision.
        val params = hashMapOf(
            "code" to errorCode.toString(),
            "message" to message,
            "categoryId" to "market"
        )

        if (adUnitId.isNullOrEmpty().not()) {
            params["adUnitId"] = adUnitId!!
        }

        extra?.let {
            params.putAll(it)
        }
        // Nothing is sent when no UBT reporter is configured.
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewExceptionEvent(params)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Coordinates are recorded before children see the event, even if a child consumes it.
        // Other actions such as move or cancel are ignored.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                adsClickDownX = ev.x
                adsClickDownY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                adsClickUpX = ev.x
                adsClickUpY = ev.y
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * initViewModel
     */
    private fun initViewModel() {
        // Class.fields lists only public fields, inherited ones included, in no specified order.
        // Only the first annotated field gets a view model.
        javaClass.fields.filter { it.isAnnotationPresent(BindViewModel::class.java) }
            .getOrNull(0)?.run {
                isAccessible = true
                set(this@BaseAdView, initViewModel(this))
            }
    }

    private fun initViewModel(field: Field): ViewModel {
        return ViewModelFactory.createViewModel(this, field)
    }

    /**
     * Lifecycle dispatches these private annotated methods, and they forward to the open hooks
     * that subclasses override.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop() {
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        onDestroy()
    }

    companion object {


        /**
         * 真正的执行点击
         * @param creativeBean 点击的创意对象
         */
        @Deprecated("建议使用 exportClickV2 替换，因为其中会有 deeplink 的判断逻辑")
        fun exportClick(context: Context, creativeBean: HBAdCreativeBean) {
            // Each click gets a new UUID on the creative before the server report.
            creativeBean._liveUUID = AppUtils.generateUUID()
            // The server click is reported here with no jump handling. The client event below is
            // skipped when the creative has no tracker.
            HBReporterManager.reportClicked(context, creativeBean)
            // 客户端埋点上报
            creativeBean.tracker?.let { tracker ->
                val params = tracker.transformMaoWithCreative(creativeBean)
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                    tracker.pageId,
                    tracker.moduleId,
                    params
                )
            }
        }


        /**
         * 真正的执行点击
         * @param creativeBean 点击的创意对象
         * @param clickInfo 点击类型等附属信息
         */
        fun exportClickV2(
            context: Context,
            creativeBean: HBAdCreativeBean,
            clickInfo: ClickInfo?
        ) {
            creativeBean._liveUUID = AppUtils.generateUUID()
            // The legacy path is taken when there is no jump config or when linkType is
            // "activity", "jump" or null. Because let is used without a safe call, a null ext or
            // linkType also matches. Any other linkType with a jumpConfig goes to gotoJump.
            if (clickInfo?.jumpConfig == null
                || creativeBean.ext?.linkType.let {
                    "activity" == it || "jump" == it || it == null
                }
            ) {
                exportClick(context, creativeBean)
                return
            }
            // The jump helper performs the navigation and returns a result that decides which
            // server report follows.
            val linkJumpResult = HBAdsJumpHelper().gotoJump(context, creativeBean)
            // On failure the server gets a deeplink-failure report instead of a click report.
            if (!linkJumpResult.hasSuccess()) {
                // 跳转失败
                val params = hashMapOf(
                    "code" to linkJumpResult.code.toString(),
                    "msg" to linkJumpResult.message,
                )
                // 客户端埋点
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent(
                    "apmError_deeplink_ad",
                    "platform",
                    params
                )
                // 服务端上报
                HBReporterManager.reportDeeplinkFailed(context, creativeBean)
            } else {
                // 跳转成功, 上报服务端
                val extraParams = HashMap<String, String>()
                val thirdReportParams =
                    creativeBean.tracker?.transformMaoWithCreative(creativeBean)
                // clickInfo is non-null here because a null jumpConfig returned above. Business
                // info goes in first, so tracker params win on duplicate keys.
                clickInfo.busInfo?.takeIf { it.isNotEmpty() }?.let {
                    extraParams.putAll(it)
                }
                thirdReportParams?.takeIf { it.isNotEmpty() }?.let {
                    extraParams.putAll(it)
                }
                HBReporterManager.reportClickedWithBusInfo(
                    context,
                    creativeBean,
                    ExtendParams().apply {
                        busInfo = extraParams
                    }
                )
                // The deeplink success report follows the click report in the success branch.
                HBReporterManager.reportDeeplinkSuccess(context, creativeBean, linkJumpResult)
            }
            // 客户端埋点上报
            creativeBean.tracker?.let { tracker ->
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                    tracker.pageId,
                    tracker.moduleId,
                    tracker.transformMaoWithCreative(creativeBean)
                )
            }
        }

        /**
         * 真正的执行点击
         * @param creativeBean 点击的创意对象
         * @param extend 需要在第三方 Url 中替换的数据
         */
        fun exportClickWithBusInfo(
            context: Context,
            creativeBean: HBAdCreativeBean,
            extend: ExtendParams
        ) {
            // Business info is merged over the tracker params here, so it wins on duplicate keys,
            // the reverse of the success branch in exportClickV2.
            creativeBean._liveUUID = AppUtils.generateUUID()
            HBReporterManager.reportClickedWithBusInfo(context, creativeBean, extend)

            // 客户端埋点上报
            creativeBean.tracker?.let { tracker ->
                val params = tracker.transformMaoWithCreative(creativeBean)
                extend.busInfo?.takeIf { it.isNotEmpty() }?.let {
                    params.putAll(it)
                }
                AdsUtil.adsConfig.adUbtReportImpl?.addAdViewClickEvent(
                    tracker.pageId,
                    tracker.moduleId,
                    params
                )
            }
        }
    }
}
