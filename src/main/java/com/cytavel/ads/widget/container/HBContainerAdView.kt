/*
 * Shows one in-page ad. A load goes through the view model with this view's hash code as its
 * session id, and the view model's published answer is shown only when it carries that same id.
 * Showing takes the answer's first creative, builds its template, sizes it and binds it. Picture
 * templates report the ad as shown once their image loads; other templates report it right after
 * binding. Shown, failed and close events go first to the base view and then to the page's
 * listener, and release drops both the observer and the listener.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.model.LoadParam
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.HBAdViewModel

/**
 * An ad shown in place inside a page (a card): loads its unit, shows the first creative in its
 * template and tells its listener once it shows (its exposure), on a tap (the creative opens), when
 * the load fails and when the template's close is tapped. With ads size on, its height follows the
 * unit's width/height.
 */
open class HBContainerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    @BindViewModel
    internal lateinit var viewModel: HBAdViewModel

    private var listener: OnHBContainerAdViewEventListener? = null
    /**
     * On by default, the height follows the unit's ratio; when off, the template fills the view.
     */
    private var enableAdsSize = true
    private val templateManager by lazy { HBAdTemplateManager() }

    /**
     * The view model's answers may belong to other requests. Only one whose session id equals this
     * view's hash code string, the id that loadAdFormTactics sends, is shown.
     */
    private val observer = Observer<HBAdSourcesBean> {
        if (it._requestSessionId == hashCode().toString()) showCreative(it)
    }

    init {
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
        setOnAdClickListener(object : AdClickListener {
            override fun onAdClicked(view: View, position: Int, creativeBean: HBAdCreativeBean) {
                listener?.onAdClicked(position, creativeBean)
            }
        })
    }

    fun setEnableAdsSize(enable: Boolean) {
        enableAdsSize = enable
    }

    fun setOnAdEventListener(listener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        this.listener = listener
        return this
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        loadAdFormTactics(tactics, any, null)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAdCore(adUnitId, any, tactics, this, partnerData, LoadParam.Builder().build(hashCode().toString()))
    }

    private fun showCreative(bean: HBAdSourcesBean) {
        adSourcesBean = bean
        // The answer is stored before any check, so it is kept even when it has no creative (error
        // 6) or no template matches (error 3).
        val creative = bean.creative?.firstOrNull() ?: return onExceptionListener(6, "请求成功但是没有数据返回!")
        val template = templateManager.createTemplate(context, creative.templateId)
            ?: return onExceptionListener(3, "模版不匹配!")
        val imageListener = object : ImageLoadListener {
            override fun success() = onShown()

            override fun fail(errorMsg: String) = onExceptionListener(5, errorMsg)
        }
        // Picture templates get the listener before bindingData. Their load success counts as the
        // showing, and their failure becomes error 5.
        when (template) {
            is HBAdImageTemplate -> template.imageLoadListener = imageListener
            is HBAdGifTemplate -> template.imageLoadListener = imageListener
        }
        if (enableAdsSize) {
            // Height over width, or 0 when the width is missing or not positive. For example,
            // width 750 and height 300 give 300 / 750 = 0.4.
            ratio = bean.ext?.let { ext -> if ((ext.width ?: 0) > 0) (ext.height ?: 0).toFloat() / ext.width!! else 0f } ?: 0f
        }
        // Clears an earlier creative's view, so a repeated answer leaves one template in the view.
        removeAllViews()
        val view = template.getView()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, if (enableAdsSize) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT))
        view.setOnClickListener { onAdClicked(it) }
        template.bindingData(creative.modeSegment)
        // Templates without a picture listener count as shown as soon as they are bound.
        if (template !is HBAdImageTemplate && template !is HBAdGifTemplate) onShown()
    }

    /**
     * Open so the interstitial can hand out a dialog instead of reporting exposure here.
     */
    protected open fun onShown() {
        onAdExposed(true)
        listener?.onAdLoaded()
    }

    override fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {
        super.onTemplateCloseAdClick(adapter)
        listener?.onAdsItemClosed(adapter)
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        super.onExceptionListener(errorCode, message, extra)
        listener?.onAdFailedToLoad(errorCode, message)
    }

    /** Lets the ad go: its templates, its data observer and its listener. */
    fun release() {
        // A failure while destroying or unobserving is printed, and the listener is still cleared
        // after it.
        try {
            onDestroy()
            viewModel.adsSourcesBean.removeObserver(observer)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        listener = null
    }

    interface OnHBContainerAdViewEventListener {
        fun onAdLoaded()

        fun onAdClicked(position: Int, creative: HBAdCreativeBean)

        fun onAdFailedToLoad(errorCode: Int, message: String?)

        fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {}
    }
}
