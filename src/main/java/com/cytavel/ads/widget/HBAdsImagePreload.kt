package com.cytavel.ads.widget

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import kotlin.math.abs

/** Warms the image loader with a creative's picture before it is shown. */
object HBAdsImagePreload {
    /** Loads the splash creative's downloaded picture once (call off the main thread). */
    fun preloadSplash(context: Context, creativeBean: HBAdCreativeBean) {
        val url = creativeBean.modeSegment?.image?.url ?: return
        val file = FileUtils.getAbsoluteFileName(abs(url.hashCode()).toString()) ?: return
        try {
            ImageLoaderManager.getDrawable(ImageRequestStrategy.Builder2(file).build(), context)
        } catch (e: Exception) {
            // a picture that does not decode is shown (or fails) later, as without the preload
        }
    }
}
