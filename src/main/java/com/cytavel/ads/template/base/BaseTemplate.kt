package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.template.ITemplate

/** The base of the templates: a frame that tells its load listener whether binding worked. */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate {

    var templateLoadListener: ITemplate.IOnTemplateLoadListener? = null

    protected fun onTemplateLoadSuccess() {
        templateLoadListener?.onTemplateLoadSuccess(this)
    }

    protected fun onTemplateLoadFailed(message: String) {
        templateLoadListener?.onTemplateLoadFailed(-1, message, null)
    }
}
