package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.template.HBAdAITemplate
import com.cytavel.ads.template.HBAdCompassTemplate
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.ITemplate

/** The templates an ad view can show, by template id: the common ones, plus those a view registers. */
class HBAdTemplateManager {
    private val templates = hashMapOf<String, Class<out ITemplate>>(
        "temp_img" to HBAdImageTemplate::class.java,
        "temp_gif" to HBAdGifTemplate::class.java,
        "temp_gif_json" to HBAdLottieAnimationTemplate::class.java,
        "temp_compass" to HBAdCompassTemplate::class.java,
        "temp_ai" to HBAdAITemplate::class.java
    )

    fun registerTemplate(templateId: String, templateClass: Class<out ITemplate>) {
        templates[templateId] = templateClass
    }

    /** A new template for the id (made with its Context constructor), or null when none is registered. */
    fun createTemplate(context: Context, templateId: String?): ITemplate? =
        templates[templateId]?.getConstructor(Context::class.java)?.newInstance(context)
}
