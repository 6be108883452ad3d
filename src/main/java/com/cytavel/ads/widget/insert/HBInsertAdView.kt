package com.cytavel.ads.widget.insert

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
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
) : HBContainerAdView(context, attrs, defStyleAttr) {

    private var listener: AdInsertEventListener? = null
    private var dialog: HBAdvertDialog? = null

    init {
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

    override fun onShown() {
        if (dialog != null || parent != null) return
        val width = (resources.displayMetrics.widthPixels * 0.8).toInt()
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
