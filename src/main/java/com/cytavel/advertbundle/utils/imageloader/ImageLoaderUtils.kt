package com.cytavel.advertbundle.utils.imageloader

import android.content.Context
import android.widget.ImageView
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

/** The ad module's image loads through the app's image loader. */
object ImageLoaderUtils {
    /** Loads [url] into [imageView], showing [placeholder] while it loads and when it fails. */
    @JvmStatic
    fun loadImage(context: Context, url: String?, imageView: ImageView, placeholder: Int) {
        val strategy = ImageStrategy.Builder().withPlaceholder(placeholder).withErrorRes(placeholder).build()
        ImageLoaderManager.loadImage(ImageRequestStrategy.Builder2(url, strategy).build(), imageView)
    }
}
