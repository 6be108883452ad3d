package com.hello.pet.support.utils

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/** Starts an animated (GIF) drawable once it is set on its view; still images are left as is. */
object GifPlayUtils {
    @JvmStatic
    fun play(drawable: Drawable?) {
        val animatable = drawable as? Animatable ?: return
        if (!animatable.isRunning) animatable.start()
    }
}
