/*
 * Receives media recorder results for the live bottom module. A cover image goes through the
 * watermark helper, and the result is handed to snapshotSendMsg. A finished recording either drops
 * its pending message when no file path came back, or records the upload result and plays the
 * video in the send dialog if that dialog is open.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.util.Log
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.tool.PetWaterMarkHelper

internal class PetLiveBottomViewModuleRecordCallback(private val module: PetLiveBottomViewModule) : IPetRecordCallback {
    override fun onCoverImage(selectVideoHandleId: String?, bitmap: Bitmap?) {
        Log.d("live", "requestMediaRecord, onCoverImage = $bitmap")
        PetWaterMarkHelper.getInstance().try2AppendWaterMarker(bitmap) {
            module.snapshotSendMsg(it)
        }
    }

    override fun onRecordFinish(selectVideoHandleId: String?, videoPath: String?, requestCode: Int, videoDuration: Int) {
        Log.d("live", "requestMediaRecord, onRecordFinish = $videoPath, duration = $requestCode, total = $videoDuration")
        // A null or empty path counts as a failed recording, so the pending message keyed by
        // selectVideoHandleId is removed.
        if (videoPath.isNullOrEmpty()) {
            BlockMessageMgr.getInstance().removeMsgData(selectVideoHandleId)
        } else {
            BlockMessageMgr.getInstance().updateMsgUploadResult(2, selectVideoHandleId, videoPath)
            val sendMsgDialog = module.sendMsgDialog
            // Plays only when the dialog exists and is showing; otherwise only the message manager
            // learns the path.
            if (sendMsgDialog != null && sendMsgDialog.isShowing) {
                sendMsgDialog.playVideo(videoPath)
            }
        }
    }
}
