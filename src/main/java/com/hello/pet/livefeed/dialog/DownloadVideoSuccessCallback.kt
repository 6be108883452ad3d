/*
 * Context callback for a finished video download: it hides the progress text, then saves the
 * downloaded file locally with the given suffix.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.magiccube.utils.runTask
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.ui.widget.HMUIToast
import com.luck.picture.lib.utils.DownloadFileUtils
import java.io.File
import kotlin.jvm.internal.Ref

// UI 线程回调（视频下载成功）：保存到本地后删除下载文件
private class DownloadVideoSuccessCallback(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val filePath: String,
    private val suffix: Ref.ObjectRef<String>
) : (Context) -> Unit {
    override fun invoke(uiContext: Context) {
        dialog.contentView?.findViewById<TextView>(R.id.tv_download_progress)?.visibility = View.GONE
        // The suffix is read from the shared reference when this runs, not when the callback was
        // built, so a value written in between is the one used.
        DownloadFileUtils.saveLocalFile(dialog.context, filePath, suffix.element) {
            Logger.debugWithTag("下载视频", "保存地址1---$filePath")
            HMUIToast.toast(dialog.context, "保存成功")
            // The downloaded file is deleted inside runTask only after the save callback has fired
            // and the toast is shown, so the save never reads a deleted file.
            runTask {
                FileUtils.deleteFile(File(filePath))
            }
        }
    }
}
