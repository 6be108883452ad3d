/*
 * Glide target that keeps a loaded bitmap in the module's snapshotBitmap without showing it. thumb
 * must be an ImageView, or the cast in the constructor throws.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ImageViewTarget

internal class PetLiveBottomViewModuleSnapshotTarget(private val module: PetLiveBottomViewModule, thumb: View) : ImageViewTarget<Bitmap>(thumb as ImageView) {
    override fun setResource(resource: Bitmap?) {
        // 只缓存截图，不设置到 View
    }

    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        super.onResourceReady(resource, glideAnimation)
        // A null resource overwrites any earlier snapshot with null.
        module.snapshotBitmap = resource
    }

}
