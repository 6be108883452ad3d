/*
 * Holds the display options for one image load (format and cache-only flags, placeholder and error
 * images, corner radius, scale, blur radius and gif loop count), which are filled in through the
 * chainable Builder. Each Builder setter changes the builder and returns it. build() copies the
 * current values into a new ImageStrategy, and because the constructor is private this is the only
 * way to create one. forUrl and forResource go one step further and hand the built strategy to
 * ImageRequestStrategy.Builder2, while the companion factories start from the Builder defaults.
 */
package com.cytavel.imageloader

import android.graphics.drawable.Drawable

import com.cytavel.imageloader.constant.Config

import kotlin.jvm.JvmStatic

/**
 * 用于图片显示策略
 */
class ImageStrategy private constructor(builder: Builder) {
    /**
     * 显示格式是否开启
     */
    val isFormat: Boolean = builder.format
    /**
     * 只从缓存里获取图片
     */
    val isCacheOnly: Boolean = builder.isCacheOnly
    /**
     * 占位图
     */
    val placeholder: Int = builder.placeholder
    /**
     * 错误图
     */
    val errorRes: Int = builder.errorRes
    /**
     * 圆角半径
     */
    val cornersRadius: Int = builder.cornersRadius
    /**
     * 缩放策略
     */
    val scale: Config.SCALE = builder.scale
    /**
     * 高斯模糊半径
     */
    val blurRadius: Int = builder.blurRadius
    /**
     * 显示gif的次数，默认-1
     */
    val loopCount: Int = builder.loopCount
    /**
     * 占位图drawable形式
     */
    var placeholderDrawable: Drawable? = builder.placeholderDrawable
    /**
     * 错误图drawable形式
     */
    var errorDrawable: Drawable? = builder.errorDrawable

    /**
     * As a data class the Builder gets equals, hashCode and copy over all ten fields. The defaults
     * are 0 for the placeholder, error resource, corner radius and blur radius, CENTER_CROP
     * scaling, and a loop count of -1.
     */
    data class Builder(var format: Boolean = false,
                       var isCacheOnly: Boolean = false,
                       var placeholder: Int = 0,
                       var errorRes: Int = 0,
                       var cornersRadius: Int = 0,
                       var scale: Config.SCALE = Config.SCALE.CENTER_CROP,
                       var blurRadius: Int = 0,
                       var loopCount: Int = -1,
                       var placeholderDrawable: Drawable? = null,
                       var errorDrawable: Drawable? = null) {

        fun withFormat(format: Boolean): Builder {
            this.format = format
            return this
        }

        fun withBlurRadius(blurRadius: Int): Builder {
            this.blurRadius = blurRadius
            return this
        }

        fun withScale(scale: Config.SCALE): Builder {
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

        fun withLoopCount(loopCount: Int): Builder {
            this.loopCount = loopCount
            return this
        }

        /**
         * 占位图资源
         */
        fun withPlaceholder(placeholder: Int): Builder {
            this.placeholder = placeholder
            return this
        }

        /**
         * 错误图资源
         */
        fun withErrorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        /**
         * 占位drawable资源
         */
        fun withPlaceholderDrawable(placeholder: Drawable): Builder {
            this.placeholderDrawable = placeholder
            return this
        }

        /**
         * 错误图drawable资源
         */
        fun withErrorDrawable(errorRes: Drawable): Builder {
            this.errorDrawable = errorRes
            return this
        }

        /**
         * Every call makes a new instance from the values at that moment, so the same builder can
         * be changed and built again without affecting strategies built earlier; the two drawables
         * are passed by reference.
         */
        fun build(): ImageStrategy {
            return ImageStrategy(this)
        }

        /**
         * 通过网络地址构建一个ImageRequestStrategy
         */
        fun forUrl(url: String?): ImageRequestStrategy {
            // Builds a fresh ImageStrategy on each call and passes the possibly null url to
            // Builder2 unchanged.
            return ImageRequestStrategy.Builder2(url).withImageStrategy(this.build()).build()
        }

        /**
         * 通过资源id构建一个ImageRequestStrategy
         */
        fun forResource(resId: Int): ImageRequestStrategy {
            return ImageRequestStrategy.Builder2(resId).withImageStrategy(this.build()).build()
        }
    }

    companion object {

        /**
         * 默认策略
         */
        @JvmStatic
        fun defaultStrategy(): ImageStrategy {
            return Builder().build()
        }

        /**
         * 默认策略加错误图资源
         */
        @JvmStatic
        fun withErrorRes(errorRes: Int): ImageStrategy {
            // Returns a finished strategy, whereas builderWithErrorRes below returns the builder
            // so that more options can still be chained.
            return Builder().withErrorRes(errorRes).build()
        }

        /**
         * 默认策略加错误图资源
         */
        @JvmStatic
        fun builderWithErrorRes(errorRes: Int): Builder {
            return Builder().withErrorRes(errorRes)
        }

        /**
         * 默认策略加错误图和占位图资源
         *
         * @param errorRes  错误图
         * @param placehold 占位图
         */
        @JvmStatic
        fun builder(errorRes: Int, placehold: Int): Builder {
            // The error image is set first, then the placeholder; every other option keeps its
            // Builder default.
            return Builder().withErrorRes(errorRes).withPlaceholder(placehold)
        }
    }

}
