/*
 * Glide image-view target that lets the base class put the loaded drawable into the view, then
 * passes the same drawable to GifPlayUtils.play.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.support.utils.GifPlayUtils

internal class PetLiveBottomViewModuleDoGifImgTarget(private val imageView: ImageView) : GlideDrawableImageViewTarget(imageView) {
    override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>) {
        // The super call runs first, so the drawable is already in the view when it is handed to
        // play.
        super.onResourceReady(resource, animation)
        GifPlayUtils.play(resource)
    }

}
