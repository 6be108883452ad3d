/*
 * Bitmap callback that runs the watermark helper on the image and passes the helper's result to
 * the module's snapshotSendMsg, the same path that RecordCallback uses for cover images.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import com.hello.pet.media.tool.PetWaterMarkHelper

internal class PetLiveBottomViewModuleWaterMarkCallback(private val module: PetLiveBottomViewModule) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        PetWaterMarkHelper.getInstance().try2AppendWaterMarker(bitmap) {
            module.snapshotSendMsg(it)
        }
    }
}
