/*
 * Loads a Lottie animation from a URL into a view. The cache key is the URL with its signing query
 * parameters removed, so re-signed links to the same file share one cache entry. On success the
 * composition is set and looped without end. On failure the caller's callback runs.
 */
package com.cytavel.middleware.tablibrary.helper

import android.net.Uri
import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask

internal fun LottieAnimationView.loadUrlCache(
    url: String?,
    failCallback: () -> Unit
): LottieTask<LottieComposition>? {
    // A null url returns null without calling failCallback.
    url?.let {
        try {
            return LottieCompositionFactory.fromUrl(context, it, buildCacheKey(url)).apply {
                addListener(LottieListener<LottieComposition> { result ->
                    this@loadUrlCache.setComposition(result)
                    this@loadUrlCache.repeatCount = LottieDrawable.INFINITE
                    this@loadUrlCache.playAnimation()
                })
                // This view-level listener only prints the error. The task's failure listener
                // below is the one that reports to the caller.
                this@loadUrlCache.setFailureListener {
                    it.printStackTrace()
                }
                addFailureListener(LottieListener<Throwable> {
                    it.printStackTrace()
                    failCallback.invoke()
                })
            }
        } catch (e: Exception) {
            failCallback.invoke()
            return null
        }
    }
    return null
}

/**
 * 去掉签名相关的参数，生成稳定的缓存key
 */
internal fun buildCacheKey(url: String): String {
    val uri = Uri.parse(url)
    val cacheKeyBuilder = Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path)
    uri.queryParameterNames.forEach {
        if (!TextUtils.equals("Expires", it) &&
            !TextUtils.equals("Signature", it) &&
            !TextUtils.equals("OSSAccessKeyId", it)
        ) {
            cacheKeyBuilder.appendQueryParameter(it, uri.getQueryParameter(it))
        }
    }
    return cacheKeyBuilder.build().toString()
}
