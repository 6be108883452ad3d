package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.type.TemplateType

/** A creative's template: the view that shows one kind of creative (image, gif, video, ...). */
interface ITemplate {
    var templateType: TemplateType

    fun setInsertCLickListener(insertClickListener: InsertClickListener?)

    fun getView(): View

    /** Shows the creative's data; success or failure goes to the load listener. */
    fun bindingData(templateBean: TemplateBean?)

    /** Told of a click inside an insert (interstitial) template. */
    interface InsertClickListener {
        fun onInsertClick(view: View)
    }

    interface IOnTemplateLoadListener {
        fun onTemplateLoadSuccess(template: ITemplate)

        fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?)
    }
}

/** Told when a template changed its creative's data. */
interface IOnTemplateDataChangedListener {
    fun onTemplateDataChanged(creativeBean: com.cytavel.ads.dataservice.model.HBAdCreativeBean)
}

/** Told of what an interactive template did: a call to the app, the user's answer. */
interface IOnTemplateInteractiveListener {
    fun onCallNative(params: Map<String, Any>)

    fun onInteractiveResult(adapter: com.cytavel.ads.adapters.IAdsResponseAdapter)
}
