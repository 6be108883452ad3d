/*
 * Loads a reward ad for this view's ad unit through a bound view model and hands the first
 * returned creative to a loader manager, which showAd later uses. Each load call starts a session
 * tagged with the injected stack and load type. It then passes the session id and this view's
 * hashCode string to loadAdCore. Results come back through a LiveData observer that accepts only
 * beans matching this view, and processRewardAdData then records success or failure on the
 * session. Errors reach the registered IOnHBRewardAdViewListener through onExceptionListener.
 * release detaches the observer and clears the sessions.
 */
package com.cytavel.ads.widget.rewardad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.ext.logd
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.reporter.HBRewardAdSessionManager
import com.cytavel.ads.reporter.IHBAdsSessionStackInfo
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.rewardad.manager.HBPLRewardAdLoaderListenerImpl
import com.cytavel.ads.widget.rewardad.manager.HBRewardAdLoaderManager
import java.io.Serializable

class HBRewardAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    internal var listener: IOnHBRewardAdViewListener? = null

    /**
     * Set by injectPreSessionStack and passed to every startSession call. It stays null unless
     * injected.
     */
    private var stack: List<IHBAdsSessionStackInfo>? = null

    /**
     * The init block observes through this field, so it must already be assigned when this class's
     * initializers run; otherwise reading it throws.
     */
    @BindViewModel
    internal lateinit var viewModel: HBRewardAdViewModel

    internal val hbRewardAdSessionManager = HBRewardAdSessionManager()

    /**
     * Forwarded to each new session. Callers switch it to TYPE_PRELOAD through setAdsLoadType
     * before loading.
     */
    private var loadType = TYPE_LOAD_DEFAULT

    private val hbRewardAdLoaderManager: HBRewardAdLoaderManager by lazy {
        HBRewardAdLoaderManager(context)
    }

    fun showAd(activity: Activity) {
        hbRewardAdLoaderManager.show(activity)
    }

    /**
     * Removing the observer stops further load results from reaching processRewardAdData. Any
     * error here is only printed.
     */
    fun release() {
        try {
            TryCatch()
            onDestroy()
            viewModel.adsSourcesBean.removeObserver(observer)
            hbRewardAdSessionManager.clear()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The tag is what the observer compares with each bean's impid, so this decides which
     * responses the view accepts.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    /**
     * A throw from the external listener is swallowed, so it cannot interrupt the caller's error
     * path.
     */
    override fun onExceptionListener(
        errorCode: Int,
        message: String,
        extra: HashMap<String, String>?
    ) {
        super.onExceptionListener(errorCode, message, extra)
        try {
            listener?.onRewardAdLoadFailed(errorCode, message)
        } catch (e: Throwable) {
        }
    }

    fun setOnHBRewardAdViewListener(listener: IOnHBRewardAdViewListener) {
        this.listener = listener
    }

    /**
     * Two filters apply. Example: if hashCode() is 12345, a bean is processed only when its impid
     * equals the tag and its _requestSessionId is "12345". A bean from another view's request is
     * logged and dropped.
     */
    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer<HBAdSourcesBean> { hbAdSourcesBean ->
            if (this.tag != hbAdSourcesBean.impid) {
                return@Observer
            }

            if (hbAdSourcesBean._requestSessionId != hashCode().toString()) {
                logd("错误分发 componentId:${hashCode()} sessionId:${hbAdSourcesBean._requestSessionId}")
                return@Observer
            }

            processRewardAdData(hbAdSourcesBean)
        }
    }

    init {
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
    }

    /**
     * The session is found by the bean's loadSessionId. If that id or its extra is null, no
     * session may match and every session call is skipped.
     */
    private fun processRewardAdData(adSourcesBean: HBAdSourcesBean) {

        val session = hbRewardAdSessionManager.findSession(adSourcesBean._businessExtra?.loadSessionId)

        val creatives = adSourcesBean.creative

        // A null or empty creative list is reported as code 1 to both the listener and the
        // session. It returns before adSourcesBean is stored.
        if (creatives.isNullOrEmpty()) {
            val message = "数据异常 creative 是空"
            onExceptionListener(1, message)
            session?.doLoadAdsFailed(1, message)
            return
        }

        this.adSourcesBean = adSourcesBean

        session?.doLoadAdsSuccess()

        // Only the first creative is loaded; any others are ignored.
        val creative = creatives[0]

        session?.doStartLoadRewardAd(creative)

        hbRewardAdLoaderManager.loadRewardAd(
            this,
            adSourcesBean,
            creative,
            HBPLRewardAdLoaderListenerImpl(this, adSourcesBean)
        )
    }

    fun injectPreSessionStack(stack: List<IHBAdsSessionStackInfo>) {
        this.stack = stack
    }

    fun setAdsLoadType(adsLoadType: Int) {
        this.loadType = adsLoadType
    }

    /**
     * Always reads from the network (Tactics.ReadNet) and forwards mediaExtra. A null adUnitId
     * starts the session under an empty key.
     */
    fun loadRewardAd(
        mediaExtra: HashMap<String, Serializable>? = null,
        any: Any? = null
    ) {
        val session = hbRewardAdSessionManager.startSession(adUnitId ?: "", stack, loadType)
        viewModel.loadAdCore(
            adUnitId,
            any,
            Tactics.ReadNet,
            object : AdExceptionListener {
                // Failures are reported twice: once to this view's listener path and once to the
                // session started for this particular call.
                override fun onExceptionListener(
                    errorCode: Int,
                    message: String,
                    extra: java.util.HashMap<String, String>?
                ) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, extra)
                    session.doLoadAdsFailed(errorCode, message)
                }
            },
            null,
            LoadParam.Builder().apply {
                this.mediaExtra = mediaExtra
                this.loadUniqueID = session.sessionId
            }.build(this.hashCode().toString()))
    }

    /**
     * Same flow as loadRewardAd, but the caller picks the tactics and no mediaExtra is sent.
     */
    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        val session = hbRewardAdSessionManager.startSession(adUnitId ?: "", stack, loadType)
        viewModel.loadAdCore(
            adUnitId,
            any,
            tactics,
            object : AdExceptionListener {
                override fun onExceptionListener(
                    errorCode: Int,
                    message: String,
                    extra: java.util.HashMap<String, String>?
                ) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, extra)
                    session.doLoadAdsFailed(errorCode, message)
                }
            },
            null,
            LoadParam.Builder().apply {
                this.loadUniqueID = session.sessionId
            }.build(this.hashCode().toString()))
    }

    /**
     * Also passes partnerData through to loadAdCore.
     */
    override fun loadAdFormTactics(
        tactics: Tactics,
        any: Any?,
        partnerData: HBAdSourcesBean?
    ) {
        val session = hbRewardAdSessionManager.startSession(adUnitId ?: "", stack, loadType)
        viewModel.loadAdCore(
            adUnitId,
            any,
            tactics,
            object : AdExceptionListener {
                override fun onExceptionListener(
                    errorCode: Int,
                    message: String,
                    extra: java.util.HashMap<String, String>?
                ) {
                    this@HBRewardAdView.onExceptionListener(errorCode, message, extra)
                    session.doLoadAdsFailed(errorCode, message)
                }
            },
            partnerData,
            LoadParam.Builder().apply {
                this.loadUniqueID = session.sessionId
            }.build(this.hashCode().toString()))
    }

    /**
     * Accepts only slot type 14 with at least one creative. Example: slotType 14 with an empty
     * list gives error 1. slotType 3, or a missing ext (treated as 0), also gives error 1, and the
     * message includes the slot type.
     */
    internal class HBRewardAdViewModel : HBAdViewModel() {
        override suspend fun pretreatmentData(
            adSourcesBean: HBAdSourcesBean,
            success: (HBAdSourcesBean) -> Unit,
            error: ((Int, String) -> Unit)?
        ) {
            val creatives = adSourcesBean.creative
            if ((adSourcesBean.ext?.slotType ?: 0) == 14) {
                if (creatives.isNullOrEmpty()) {
                    error?.invoke(1, "接口返回数据为空")
                } else {
                    success(adSourcesBean)
                }
            } else {
                error?.invoke(1, "${adSourcesBean.ext?.slotType} 不是激励视频广告位")
            }
        }

    }

    /**
     * Every callback defaults to a no-op, so subclasses override only the events they need.
     */
    abstract class IOnHBRewardAdViewListener {
        open fun onRewardAdClosed() {}
        open fun onRewardAdLoadFailed(code: Int, msg: String) {}
        open fun onRewardAdLoaded() {}
        open fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {}
        open fun onRewardAdShowed() {}
        open fun onRewardAdSkippedVideo() {}
        open fun onRewardAdVideoCached() {}
        open fun onRewardAdClicked() {}
    }

    companion object {
        const val TYPE_LOAD_DEFAULT = 0x00
        const val TYPE_PRELOAD = 0x01
    }
}
