/*
 * Simple ad template that inflates `hb_ad_temp_temp_compass` to fill itself, centred. On bind it
 * only copies the template title into `titleTextView` and then reports success. A null template or
 * title clears the text and still counts as a successful load.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.hello.pet.R
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdCompassTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTemplate(context, attrs, defStyleAttr) {
    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Tag that identifies this view as the "temp_compass" template.
     */
    override var templateType = TemplateType(
        "temp_compass"
    )

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.hb_ad_temp_temp_compass, null)
        // The layout is inflated without a parent, so its params are set here before it is added.
        view.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(view)
    }

    override fun bindingData(template: TemplateBean?) {
        findViewById<AppCompatTextView>(R.id.titleTextView).text = template?.title
        onTemplateLoadSuccess()
    }
}
