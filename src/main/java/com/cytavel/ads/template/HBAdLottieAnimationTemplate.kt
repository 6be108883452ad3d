/*
 * Plays a Lottie animation in a full-size LottieAnimationView, loaded from the bean's image url.
 * Playback starts only once the composition has loaded, and load success or failure then goes to
 * imageLoadListener.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/** Template "temp_gif_json": the creative's Lottie animation (its json file's url), played once loaded. */
class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private val animationView = LottieAnimationView(context)
    private var listener: ITemplate.InsertClickListener? = null
    override var templateType = TemplateType("temp_gif_json")
    var imageLoadListener: ImageLoadListener? = null

    init {
        addView(animationView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View = this

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        // Both listeners are attached before the url is set, so they are in place however quickly
        // the load finishes.
        animationView.setFailureListener { imageLoadListener?.fail("动画加载失败") }
        animationView.addLottieOnCompositionLoadedListener {
            // Playback is started here because the composition is not ready until this callback.
            animationView.playAnimation()
            imageLoadListener?.success()
        }
        animationView.setAnimationFromUrl(url)
        // Template success is reported right after the load starts, before the animation has
        // loaded or failed.
        onTemplateLoadSuccess()
    }
}
