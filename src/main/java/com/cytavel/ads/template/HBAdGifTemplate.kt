/*
 * Ad template that shows a single image, preferring a locally cached file over the remote URL. The
 * constructor adds a `RatioImageView` that fills the frame. `bindingData` fails early when the URL
 * is missing, telling both `imageLoadListener` and the template failure path. Otherwise it starts
 * the image load with default placeholder and error drawables, then reports template success at
 * once without waiting for the image. The image's own outcome goes only to `imageLoadListener`.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.hello.pet.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

class HBAdGifTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTemplate(context, attrs, defStyleAttr) {

    private val imageView: AppCompatImageView
    private var listener: ITemplate.InsertClickListener? = null
    override var templateType = TemplateType(
        "temp_gif"
    )
    /**
     * Optional observer of the image load result; it must be set before `bindingData` to receive
     * anything.
     */
    var imageLoadListener: ImageLoadListener? = null

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }

    init {
        imageView = RatioImageView(context)
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(template: TemplateBean?) {

        val url = template?.image?.url
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        // The cache lookup key is the absolute value of the URL's hash code, written as a decimal
        // string.
        val absoluteFileName = FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        // A null or empty result means no cached file, so the remote URL is loaded instead.
        val realFieUrl = if (absoluteFileName.isNullOrEmpty()) url else absoluteFileName
        val imageStrategy = ImageStrategy.Builder()
            .withPlaceholder(R.drawable.hb_ad_icon_image_default)
            .withErrorRes(R.drawable.hb_ad_icon_image_default)
            .build()
        ImageLoaderManager.loadImage(
            ImageRequestStrategy.Builder2(
                realFieUrl,
                imageStrategy
            ).build(), imageView,
            {
                // The first callback handles a failed load and the second a successful one.
                imageLoadListener?.fail("图片加载失败")
            },
            {
                imageLoadListener?.success()
            }
        )
        // Called right after the load is started, so success is reported even if the image later
        // fails.
        onTemplateLoadSuccess()
    }
}
