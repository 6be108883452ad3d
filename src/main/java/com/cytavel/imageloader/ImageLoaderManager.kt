/*
 * Turns an ImageRequestStrategy into a configured image request, then either loads it into an
 * ImageView or blocks for the result. model picks the source, build adds the options and the
 * placeholder and error images, and each public entry point starts from a typed request builder.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.RequestBuilder
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target

/**
 * Loads images as an ImageRequestStrategy describes them (URL or resource, scale, corners, blur,
 * placeholder / error image, OSS size parameters when isFormat), into a view or, off the main
 * thread, as a Drawable / Bitmap / GIF.
 */
object ImageLoaderManager {

    /**
     * A non-empty URL wins over imageRes. With isFormat and a view, the URL is rewritten for that
     * view, and a zero resource id yields null.
     */
    private fun model(strategy: ImageRequestStrategy, view: ImageView?): Any? {
        val url = strategy.imageUrl
        if (!url.isNullOrEmpty()) {
            return if (strategy.isFormat && view != null) ImageUrlFormatHelper.formatForView(url, view) else url
        }
        return strategy.imageRes.takeIf { it != 0 }
    }

    private fun <T> build(builder: RequestBuilder<T>, strategy: ImageRequestStrategy, view: ImageView?): RequestBuilder<T> {
        var b = builder.load(model(strategy, view)).apply(strategy.createRequestOptions())
        val s = strategy.imageStrategy
        when {
            // A Drawable from the ImageStrategy takes priority over the strategy's resource id,
            // and with neither no placeholder is set. The error image follows the same rule.
            s?.placeholderDrawable != null -> b = b.placeholder(s.placeholderDrawable)
            strategy.placeholder != 0 -> b = b.placeholder(strategy.placeholder)
        }
        when {
            s?.errorDrawable != null -> b = b.error(s.errorDrawable)
            strategy.errorRes != 0 -> b = b.error(strategy.errorRes)
        }
        return b
    }

    /** Loads into the view; onFailed / onSuccess are told how it went. */
    @JvmStatic
    @JvmOverloads
    fun loadImage(strategy: ImageRequestStrategy, imageView: ImageView, onFailed: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        val builder = build(Glide.with(imageView.context).asDrawable(), strategy, imageView)
        // A listener is attached only when a callback was given.
        if (onFailed != null || onSuccess != null) {
            builder.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    onFailed?.invoke()
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The loop count is applied to GIFs before the caller is told of success.
                    if (resource is GifDrawable) resource.setLoopCount(strategy.loopCount)
                    onSuccess?.invoke()
                    return false
                }
            })
        }
        builder.into(imageView)
    }

    /** Blocks until loaded: call off the main thread. */
    @JvmStatic
    fun getDrawable(strategy: ImageRequestStrategy, context: Context): Drawable =
        build(Glide.with(context).asDrawable(), strategy, null).submit().get()

    /**
     * Like getDrawable, this waits on the request, and failures surface as exceptions from get.
     * With no view, isFormat does not rewrite the URL.
     */
    @JvmStatic
    fun getBitmap(strategy: ImageRequestStrategy, context: Context): Bitmap =
        build(Glide.with(context).asBitmap(), strategy, null).submit().get()

    /**
     * The loop count is set on the returned GIF here because no listener is involved.
     */
    @JvmStatic
    fun getGifDrawable(strategy: ImageRequestStrategy, context: Context): GifDrawable =
        build(Glide.with(context).asGif(), strategy, null).submit().get().also { it.setLoopCount(strategy.loopCount) }
}

/** Loads the URL into this view with the given strategy (the default one when none). */
@JvmOverloads
fun ImageView.loadImage(url: String?, strategy: ImageStrategy = ImageStrategy.defaultStrategy()) {
    // Wraps the URL and ImageStrategy into a request strategy without callbacks.
    ImageLoaderManager.loadImage(ImageRequestStrategy.Builder2(url, strategy).build(), this)
}
