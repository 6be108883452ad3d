/*
 * Context callback that shows the current video download percentage in the dialog's progress text
 * view.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hello.pet.R

// UI 线程回调（进度更新）
private class DownloadVideoProgressCallback(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val progress: Int
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        // Each line looks the view up again, and either step is skipped if there is no content
        // view or no such view; for example, progress 7 shows 下载中：7%.
        dialog.contentView?.findViewById<TextView>(R.id.tv_download_progress)?.text = "下载中：$progress%"
        dialog.contentView?.findViewById<TextView>(R.id.tv_download_progress)?.visibility = View.VISIBLE
    }
}
