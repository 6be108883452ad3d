/*
 * Context callback that shows a download-failure toast using the dialog's context; the received
 * context is unused.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import com.cytavel.ui.widget.HMUIToast

// UI 线程回调（失败）
private class DownloadVideoFailedCallback(
    private val dialog: PetLiveShareMsgPictureDialog
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        HMUIToast.toast(dialog.context, "下载失败")
    }
}
