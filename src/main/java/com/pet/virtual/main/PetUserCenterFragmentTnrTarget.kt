/*
 * Glide target for the TNR image view. After the base class displays the drawable, it starts GIF
 * playback and adjusts the view's layout params. Nothing is resized when the view is missing or is
 * not in a RelativeLayout.
 */
package com.pet.virtual.main

import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.hello.pet.support.utils.GifPlayUtils
import com.hello.pet.support.utils.dpToPx

internal class PetUserCenterFragmentTnrTarget(private val fragment: PetUserCenterFragment, ivTnrView: ImageView?): GlideDrawableImageViewTarget(ivTnrView) {
        override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>) {
            super.onResourceReady(resource, animation)
            GifPlayUtils.play(resource)
            try {
                // Size the view to a third of the image and place it 16dp above the content bottom
                val width = resource.intrinsicWidth
                val height = resource.intrinsicHeight
                val params = fragment.ivTnrView?.layoutParams as? RelativeLayout.LayoutParams
                // Example: with an intrinsic height of 300, the value is 100 before dpToPx. If
                // dpToPx doubles values and contentHeight is 1800, topMargin is 1800 − 200 − 32 =
                // 1568.
                val heightPx = height.div(3).dpToPx()
                params?.width = width.div(3).dpToPx()
                params?.height = heightPx
                params?.topMargin = fragment.contentHeight - heightPx - 16.dpToPx()
            } catch (e: Exception) {
            }
        }
    }
