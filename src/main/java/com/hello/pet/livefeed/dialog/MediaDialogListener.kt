/*
 * Dialog callback that requests storage permission and, once that request's callback runs, saves
 * the media URL from the message data.
 */
package com.hello.pet.livefeed.dialog

import android.app.Dialog
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

// 获取存储权限后保存消息中的媒体文件
private class MediaDialogListener(
    private val dialog: PetLiveShareMsgPictureDialog,
    private val data: BlockChatMessageItemData?
) : (Dialog) -> Unit {
    override fun invoke(shownDialog: Dialog) {
        dialog.requestStoragePermission {
            // A null data or missing media info passes null to saveMedia.
            dialog.saveMedia(data?.mediaInfo?.url)
        }
    }
}
