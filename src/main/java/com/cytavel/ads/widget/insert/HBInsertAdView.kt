package com.cytavel.ads.widget.insert

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsResponseAdapter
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
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog

/**
 * An interstitial (insert) ad: loads its unit, shows the first creative in its template and, once
 * the picture is there, hands the page a dialog holding it. A tap opens the creative (and closes the
 * dialog); the dialog's show is the ad's exposure, its closing is reported as onCancel.
 */
class HBInsertAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    @BindViewModel
    internal lateinit var viewModel: HBAdViewModel

    private var listener: AdInsertEventListener? = null
    private var dialog: HBAdvertDialog? = null
    private val templateManager by lazy { HBAdTemplateManager() }

    private val observer = Observer<HBAdSourcesBean> {
        if (it._requestSessionId == hashCode().toString()) showInsert(it)
    }

    init {
        viewModel.adsSourcesBean.observe(lifecycleOwner, observer)
        setOnAdClickListener(object : AdClickListener {
            override fun onAdClicked(view: View, position: Int, creativeBean: HBAdCreativeBean) {
                listener?.onAdClicked(view, position, creativeBean)
                dialog?.dismiss()
            }
        })
    }

    fun setOnAdInsertEventListener(listener: AdInsertEventListener?) {
        this.listener = listener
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

    private fun showInsert(bean: HBAdSourcesBean) {
        adSourcesBean = bean
        val creative = bean.creative?.firstOrNull() ?: return onExceptionListener(6, "请求成功但是没有数据返回!")
        val template = templateManager.createTemplate(context, creative.templateId)
            ?: return onExceptionListener(3, "模版不匹配!")
        val imageListener = object : ImageLoadListener {
            override fun success() = showDialog()

            override fun fail(errorMsg: String) = onExceptionListener(5, errorMsg)
        }
        when (template) {
            is HBAdImageTemplate -> template.imageLoadListener = imageListener
            is HBAdGifTemplate -> template.imageLoadListener = imageListener
        }
        removeAllViews()
        val view = template.getView()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        view.setOnClickListener { onAdClicked(it) }
        template.bindingData(creative.modeSegment)
        if (template !is HBAdImageTemplate && template !is HBAdGifTemplate) showDialog()
    }

    private fun showDialog() {
        if (dialog != null || parent != null) return
        val width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        ratio = adSourcesBean?.ext?.let { ext -> if ((ext.width ?: 0) > 0) (ext.height ?: 0).toFloat() / ext.width!! else 0f } ?: 0f
        dialog = HBAdvertDialog.newInstance(this, width, "insert").apply {
            setOnShowListener { onAdExposed(true) }
            setOnDismissListener { listener?.onCancel() }
        }
        listener?.onAdSuccessToLoad(dialog!!)
    }

    override fun onTemplateInnerClick(url: String) {
        super.onTemplateInnerClick(url)
        listener?.onAdInnerClick(url)
    }

    override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
        listener?.onAdInteractiveResult(adapter)
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        super.onExceptionListener(errorCode, message, extra)
        listener?.onAdFailedToLoad(errorCode, message)
    }
}
