/*
 * Zero-argument action that, when invoked, asks the dialog to download and share one image,
 * passing an empty video URL.
 */
package com.hello.pet.livefeed.dialog

/**
 * 以图片地址触发下载分享（视频地址为空）
 */
private class DownloadImageUrlAction(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val imgUrl: String,
    private val mediaType: Int
) : () -> Unit {
    override fun invoke() {
        dialog.downloadShare(
            imgUrl,
            "",
            mediaType
        )
    }
}
