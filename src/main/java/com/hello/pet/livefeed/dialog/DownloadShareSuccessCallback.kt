/*
 * Context callback for a finished download: it hides the progress text, logs the saved path, then
 * passes that path to the success handler.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.publicbundle.logger.Logger

// UI 线程回调（成功）
private class DownloadShareSuccessCallback(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val filePath: String,
    private val success: (String) -> Unit
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        dialog.contentView?.findViewById<TextView>(R.id.tv_download_progress)?.visibility = View.GONE
        Logger.debugWithTag("下载视频", "保存地址1---$filePath")
        // The handler still runs when the content view is null, because the hide step above is
        // null-safe.
        success.invoke(filePath)
    }
}
