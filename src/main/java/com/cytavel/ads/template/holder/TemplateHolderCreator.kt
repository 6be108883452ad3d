/*
 * Asks HBAdTemplateManager for a new template by the creative's templateId. It then gives the
 * template the listener its kind reports to: the video listener for video templates, and the image
 * load listener for gif, image and Lottie ones.
 */
package com.cytavel.ads.template.holder

import android.content.Context
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager

/** Makes a creative's template from the manager and gives it the image or video listener. */
class TemplateHolderCreator(private val templateManager: HBAdTemplateManager) {
    var adSourceBean: HBAdSourcesBean? = null

    fun createTemplateWithListener(
        context: Context,
        position: Int,
        creativeBean: HBAdCreativeBean,
        imageLoadListener: ImageLoadListener?,
        videoListener: HBAdVideoTemplate.VideoListener?
    ): ITemplate? {
        // The result is null when the manager has no class for the id, including a null
        // templateId.
        val template = templateManager.createTemplate(context, creativeBean.templateId) ?: return null
        // Any other template kind is returned with no listener set.
        when (template) {
            is HBAdVideoTemplate -> template.setVideoListener(videoListener)
            is HBAdGifTemplate -> template.imageLoadListener = imageLoadListener
            is HBAdImageTemplate -> template.imageLoadListener = imageLoadListener
            is HBAdLottieAnimationTemplate -> template.imageLoadListener = imageLoadListener
        }
        return template
    }
}
