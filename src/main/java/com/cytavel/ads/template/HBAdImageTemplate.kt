/*
 * Shows one picture creative in a full-size RatioImageView. bindingData takes the bean's image url
 * and prefers a downloaded file for it, then loads it through ImageLoaderManager. The default icon
 * serves as placeholder and error image unless turned off. The image's outcome goes to
 * imageLoadListener, while the template's own result goes to BaseTemplate's listener.
 * setUsePlaceHolder only affects loads started after it is called.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.ads.widget.splash.IHBImageTemplateConfig
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

/** Template "temp_img": the creative's picture (the downloaded copy when there is one). */
class HBAdImageTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IHBImageTemplateConfig {

    private val imageView = RatioImageView(context)
    private var listener: ITemplate.InsertClickListener? = null
    private var usePlaceHolder = true
    /**
     * Matches "temp_img", the id HBAdTemplateManager registers this class under.
     */
    override var templateType = TemplateType("temp_img")
    var imageLoadListener: ImageLoadListener? = null

    init {
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View = this

    override fun setImageScaleType(scaleType: ImageView.ScaleType) {
        imageView.scaleType = scaleType
    }

    override fun setUsePlaceHolder(usePlaceHolder: Boolean) {
        this.usePlaceHolder = usePlaceHolder
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        // Only a null or empty url reports failure on both listeners.
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        // The cached name is the absolute value of the url's hashCode as decimal text, so hashCode
        // -123 looks for file "123". If no such file exists, the value is null and the url itself
        // is loaded.
        val cached = FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        val strategy = ImageStrategy.Builder().apply {
            // With placeholders off, the strategy is built with neither placeholder nor error
            // image.
            if (usePlaceHolder) withPlaceholder(R.drawable.hb_ad_icon_image_default).withErrorRes(R.drawable.hb_ad_icon_image_default)
        }.build()
        ImageLoaderManager.loadImage(
            ImageRequestStrategy.Builder2(if (cached.isNullOrEmpty()) url else cached, strategy).build(), imageView,
            { imageLoadListener?.fail("图片加载失败") },
            { imageLoadListener?.success() }
        )
        // Template success is reported as soon as the load starts, before the image arrives. A
        // later image failure reaches only imageLoadListener.
        onTemplateLoadSuccess()
    }
}
