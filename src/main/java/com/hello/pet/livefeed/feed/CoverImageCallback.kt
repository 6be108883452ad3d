/*
 * Stores each received bitmap as the manager's recordCover, replacing the previous value.
 */
package com.hello.pet.livefeed.feed

import android.graphics.Bitmap

internal class CoverImageCallback(
    private val manager: PetFeedManager
) : (Bitmap) -> Unit {
    override fun invoke(it: Bitmap) {
        manager.recordCover = it
    }
}
