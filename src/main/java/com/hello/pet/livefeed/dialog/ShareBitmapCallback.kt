/*
 * Callback run with a generated bitmap that shares a mini program through WxShareUtil, using the
 * dialog's share title and description.
 */
package com.hello.pet.livefeed.dialog

import android.graphics.Bitmap
import com.hello.pet.support.share.WxShareUtil

// 分享回调（位图生成后执行）
private class ShareBitmapCallback(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val url: String,
    private val path: String
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap skips sharing with no error reported; a null title or description is
        // passed through as is.
        if (bitmap != null) {
            WxShareUtil.shareMiniProgram(
                dialog.context,
                url,
                path,
                dialog.shareData?.title,
                dialog.shareData?.desc,
                bitmap
            )
        }
    }
}
