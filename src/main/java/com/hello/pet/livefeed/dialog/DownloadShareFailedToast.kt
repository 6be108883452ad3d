/*
 * Context callback that shows a share-failure toast, using the dialog's own context rather than
 * the received one.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import com.cytavel.ui.widget.HMUIToast

// 分享失败提示
private class DownloadShareFailedToast(
    private val dialog: PetLiveShareMsgPictureDialog
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        HMUIToast.toast(dialog.context, "分享失败")
    }
}
