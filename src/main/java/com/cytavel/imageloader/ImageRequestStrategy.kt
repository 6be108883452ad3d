/*
 * Turns an image source, either a URL string or a resource id, plus an ImageStrategy into a
 * request description and then into RequestOptions for the loader. Companion factories and the two
 * builders end in the private constructor, which copies the strategy's display values into
 * read-only fields. createRequestOptions reads those fields and any transformations added later,
 * so transformations must be added before it is called. Builder maps its flat fields onto an
 * ImageStrategy and hands off to Builder2.
 */
package com.cytavel.imageloader

import android.graphics.Bitmap
import android.view.animation.Animation
import com.bumptech.glideMock.load.Transformation
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.bumptech.glideMock.load.resource.bitmap.FitCenter
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import com.bumptech.glideMock.request.BaseRequestOptions
import com.bumptech.glideMock.request.RequestOptions
import com.cytavel.imageloader.constant.Config.SCALE
import com.cytavel.imageloader.transform.BlurTransformation
import com.cytavel.imageloader.transform.CropSquareTransformation

/**
 * ImageRequestStrategy 包含了Glide加载图片时所需的一些基本配置
 * ImageRequestStrategy 和 ImageStrategy 的区别在于：
 * 1、ImageRequestStrategy 是瞬时的
 * 2、ImageStrategy 的初始的策略，可能在加载的过程中被改变
 */
class ImageRequestStrategy private constructor(builder: Builder2) {
    /**
     * Each factory goes through Builder2; when no strategy is passed,
     * ImageStrategy.defaultStrategy() supplies the display settings.
     */
    companion object {
        @JvmStatic
        fun fromUrl(imageUrl: String?): ImageRequestStrategy =
            Builder2(imageUrl).build()

        /**
         * Only format (off) and cache-only (on) are set here; every other setting keeps whatever
         * default ImageStrategy.Builder gives.
         */
        @JvmStatic
        fun fromUrlCacheOnly(imageUrl: String?): ImageRequestStrategy =
            Builder2(imageUrl).withImageStrategy(
                ImageStrategy.Builder().withFormat(false)
                    .withCacheOnly(true)
                    .build()
            ).build()

        /**
         * 图片直接以资源的形式加载
         */
        @JvmStatic
        fun fromImageRes(imageRes: Int): ImageRequestStrategy =
            Builder2(imageRes).build()
    }

    /**
     * Exactly one source is meant to be filled: URL-based construction leaves imageRes at 0, and
     * resource-based construction leaves imageUrl null.
     */
    val imageUrl: String?
    val imageRes: Int
    val isFormat: Boolean
    val isCacheOnly: Boolean
    val placeholder: Int
    val errorRes: Int
    private val cornersRadius: Int
    val scale: SCALE?
    private val blurRadius: Int
    val loopCount: Int
    /**
     * This is the only reassignable field; assigning a new strategy later does not update the
     * values copied from the old one in init.
     */
    var imageStrategy: ImageStrategy?
    private val transformations: MutableList<Transformation<Bitmap>> = ArrayList()

    /**
     * Values are copied once from the builder's strategy, so later changes to the builder do not
     * reach this object's read-only fields.
     */
    init {
        imageUrl = builder.imageUrl
        imageRes = builder.imageRes
        isFormat = builder.imageStrategy.isFormat
        isCacheOnly = builder.imageStrategy.isCacheOnly
        placeholder = builder.imageStrategy.placeholder
        errorRes = builder.imageStrategy.errorRes
        cornersRadius = builder.imageStrategy.cornersRadius
        scale = builder.imageStrategy.scale
        blurRadius = builder.imageStrategy.blurRadius
        loopCount = builder.imageStrategy.loopCount
        imageStrategy = builder.imageStrategy
    }

    /**
     * 添加自定义 glide Transformation 对图片进行其他变换处理
     *
     * @param transform Transformation
     */
    fun addTransformation(transform: Transformation<Bitmap>) {
        // Transformations are kept in call order and are only read by createRequestOptions.
        transformations.add(transform)
    }

    /**
     * The scale picks the base transform first, then blur, then the custom list. For example,
     * FIT_CENTER with cornersRadius 8 gives transform(FitCenter(), RoundedCorners(8)), and with
     * cornersRadius 0 gives fitCenterTransform(). A null scale, or one not matched below, leaves a
     * plain RequestOptions().
     */
    fun createRequestOptions(): RequestOptions {
        var options: BaseRequestOptions<*> =
            RequestOptions()
        // Identity comparison is enough here because each SCALE constant is a single instance.
        if (scale === SCALE.FIT_CENTER) {
            options = if (cornersRadius > 0) {
                (options as RequestOptions).transform(
                    FitCenter(),
                    RoundedCorners(cornersRadius)
                )
            } else {
                // This replaces the fresh options with a new RequestOptions rather than modifying
                // the original.
                RequestOptions.fitCenterTransform()
            }
        } else if (scale === SCALE.CENTER_CROP) {
            if (cornersRadius > 0) {
                (options as RequestOptions).transform(
                    CenterCrop(),
                    RoundedCorners(cornersRadius)
                )
            } else {
                options = RequestOptions.centerCropTransform()
            }
        } else if (scale === SCALE.CIRCLE_CORP) {
            // The circle crop takes no account of cornersRadius.
            options = RequestOptions.bitmapTransform(CircleCrop())
        } else if (scale === SCALE.SQUARE_CROP) {
            if (cornersRadius > 0) {
                (options as RequestOptions).transform(
                    CropSquareTransformation(),
                    RoundedCorners(cornersRadius)
                )
            } else {
                options = (options as RequestOptions).transform(CropSquareTransformation())
            }
        }
        // Blur is added only for a positive radius; zero or negative means no blur.
        if (blurRadius > 0) {
            options = (options as RequestOptions).transform(BlurTransformation(blurRadius))
        }
        for (transformation in transformations) {
            (options as RequestOptions).transform(transformation)
        }
        // The cast requires every branch above to have left a RequestOptions in options.
        return options as RequestOptions
    }

    /**
     * 设计有点问题 建议使用Builder2构建
     */
    @Deprecated("设计有点问题 建议使用builder2")
    data class Builder(
        val imageUrl: String? = null,
        var format: Boolean = false,
        var isCacheOnly: Boolean = false,
        var placeholder: Int = 0,
        val imageRes: Int = 0,
        var errorRes: Int = 0,
        var cornersRadius: Int = 0,
        var scale: SCALE = SCALE.CENTER_CROP,
        var blurRadius: Int = 0,
        var loopCount: Int = Animation.INFINITE
    ) {

        /**
         * A resource-based builder: the URL is null.
         */
        constructor(imageRes: Int = 0) : this(imageUrl = null, imageRes = imageRes)

        /**
         * A URL-based builder: the resource id is 0.
         */
        constructor(imageUrl: String?) : this(imageUrl = imageUrl, imageRes = 0)

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withScale(scale: SCALE): Builder {
            this.scale = scale
            return this
        }

        fun withCornersRadius(cornersRadius: Int): Builder {
            this.cornersRadius = cornersRadius
            return this
        }

        fun withCacheOnly(cacheOnly: Boolean): Builder {
            this.isCacheOnly = cacheOnly
            return this
        }

        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }


        /**
         * Copies the flat fields onto an ImageStrategy.Builder, then builds through Builder2 so
         * both builders reach the same constructor.
         */
        fun build(): ImageRequestStrategy {
            val builder = ImageStrategy.Builder()
            // A non-positive blur radius is not forwarded, so the ImageStrategy.Builder default
            // stays in place.
            if (blurRadius > 0) {
                builder.withBlurRadius(blurRadius)
            }
            builder.withCacheOnly(isCacheOnly)
            builder.withCornersRadius(cornersRadius)
            builder.withErrorRes(errorRes)
            builder.withPlaceholder(placeholder)
            builder.withFormat(format)
            builder.withLoopCount(loopCount)
            builder.withScale(scale)
            val strategy = builder.build()


            // Builder2 starts with the default strategy, which withImageStrategy then replaces
            // with the one built above.
            return ImageRequestStrategy(Builder2(imageUrl, imageRes).run { withImageStrategy(strategy) })
        }
    }

    /**
     * Holds the image source and the whole ImageStrategy; the secondary constructors fill in
     * whichever source is not given.
     */
    data class Builder2(
        val imageUrl: String? = null,
        val imageRes: Int = 0,
        var imageStrategy: ImageStrategy = ImageStrategy.defaultStrategy()
    ) {

        /**
         * Passing a URL fixes imageRes at 0.
         */
        constructor(imageUrl: String?, imageStrategy: ImageStrategy) :
                this(imageUrl, 0, imageStrategy)

        constructor(imageUrl: String?) :
                this(imageUrl, ImageStrategy.defaultStrategy())

        /**
         * Passing a resource id fixes imageUrl at null.
         */
        constructor(imageRes: Int = 0) :
                this(null, imageRes, ImageStrategy.defaultStrategy())

        constructor(imageRes: Int = 0, imageStrategy: ImageStrategy) :
                this(null, imageRes, imageStrategy)


        /**
         * Replaces the whole strategy in place and returns the same builder for chaining.
         */
        fun withImageStrategy(imageStrategy: ImageStrategy): Builder2 {
            this.imageStrategy = imageStrategy
            return this
        }

        /**
         * The new object copies the strategy's values now, but its imageStrategy field points to
         * the same ImageStrategy instance the builder holds.
         */
        fun build(): ImageRequestStrategy {
            return ImageRequestStrategy(this)
        }
    }
}
