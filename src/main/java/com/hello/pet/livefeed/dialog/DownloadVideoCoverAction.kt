/*
 * Zero-argument action that, when invoked, asks the dialog to download and share using a cover
 * image URL, a video URL and a media type.
 */
package com.hello.pet.livefeed.dialog

// 以视频封面地址和视频地址触发下载分享
private class DownloadVideoCoverAction(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val coverPathUrl: String,
    private val videoUrl: String,
    private val mediaType: Int
) : () -> Unit {
    override fun invoke() {
        dialog.downloadShare(
            coverPathUrl,
            videoUrl,
            mediaType
        )
    }
}
