package com.pet.virtual.main.utils

import android.content.Context
import com.hello.pet.support.utils.PagUtils
import org.libpag.PAGImageView

/**
 * Plays a garden cat's PAG animation in a loop (repeat count 0 = forever).
 */
object PetVirtualCatPagUtils {
    @JvmStatic
    fun loadPagView(context: Context?, url: String?, pagView: PAGImageView?) {
        if (context == null || pagView == null) return
        PagUtils.loadPagView(url, pagView, 0)
    }
}
