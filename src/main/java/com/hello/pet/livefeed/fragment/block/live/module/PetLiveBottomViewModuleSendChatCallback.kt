/*
 * Handles the result of sending a live chat message. On success it records an image message's
 * cover, deletes the local media file named by path, and then shows either a grey-list dialog or a
 * posting-ban alert, depending on the response. On failure it only shows a toast. path is a
 * Ref.ObjectRef, so it reads whatever string the holder contains when the callback fires, not when
 * it was built.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.hello.pet.support.utils.GrayRelateDialogUtil
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.FileUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal class PetLiveBottomViewModuleSendChatCallback(
        private val path: Ref.ObjectRef<String>,
        private val info: MsgMediaInfo?,
        private val module: PetLiveBottomViewModule,
        private val id: String?,
        private val request: CatHouseSendMessageRequest) : (Boolean, PetCatHouseSendMessageResponse?) -> Unit {
    override fun invoke(success: Boolean, response: PetCatHouseSendMessageResponse?) {
        Logger.debugWithTag("", "发送直播消息后的回调--$success---${path.element}---${File(path.element).exists()}")
        if (success) {
            // Only type 2 is handled: it stores request.imgPath as the cover for message id, and a
            // null id becomes an empty string.
            when (info?.type) {
                2 -> {
                    //图片成功以后，记录消息的封面
                    BlockMessageMgr.getInstance().updateMsgCoverUrl(id.orEmpty(), request.imgPath)
                }
            }
            // A null or empty path skips deletion; any exception from deleting is swallowed, so
            // the response checks below still run.
            if (!TextUtils.isEmpty(path.element)) {
                try {
                    val sendAfterPath = File(path.element)
                    FileUtils.deleteFile(sendAfterPath)
                } catch (e: Exception) {
                    //ignore
                }
            }
            // isGrey == 1 is checked first, so a grey-listed response never reaches the ban alert
            // even if speakBanInfo is set.
            if (response?.greyListResponse?.isGrey == 1) {
                // The dialog appears only when a title is present, the module has an activity and
                // that activity is a FragmentActivity; a missing text falls back to an empty
                // string.
                response.greyListResponse?.greyInfoResponse?.title?.also { title ->
                    module.activity?.also { activity ->
                        (activity as? FragmentActivity)?.supportFragmentManager?.let { manager ->
                            GrayRelateDialogUtil.showAndroidXDialog(manager, title, response.greyListResponse?.greyInfoResponse?.text
                                    ?: "", "")

                        }
                    }
                }
            } else {
                // A null response or missing ban info counts as not locked down, so no alert is
                // shown.
                val underLockDown = response?.speakBanInfo?.underLockDown == true
                if (underLockDown) {
                    // Each ban field falls back to an empty string, so the alert map always has
                    // all three keys.
                    module.activity?.let { PetForbidPostAlert(it, hashMapOf<String, Any>("releaseTime" to (response?.speakBanInfo?.banInfo?.releaseTime ?: ""), "title" to (response?.speakBanInfo?.banInfo?.title ?: ""), "reason" to (response?.speakBanInfo?.banInfo?.reason ?: ""))).show() }
                }
            }
        } else {
            // None of the success steps run here, so the local media file is not deleted.
            module.toast("")
        }
    }
}
