/*
 * Stores a non-null bitmap as the feed manager's thumbnail; a null bitmap is ignored.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import com.hello.pet.livefeed.feed.PetFeedManager

internal val PetLiveBottomViewModuleShareImageCallback = { bitmap: Bitmap? ->
    if (bitmap != null) {
        PetFeedManager.getInstance().setThumbBitmap(bitmap)
    }
}
