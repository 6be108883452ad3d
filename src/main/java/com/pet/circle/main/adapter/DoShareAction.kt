/*
 * When invoked, builds share data for one feed entry and opens the dynamic share alert. Title and
 * description come from the entry's share info when it has one; otherwise they fall back to the
 * preload title or the trimmed content. Choosing group-chat share in the alert hands the entry to
 * the chat share service, and the alert is dismissed when that service calls back.
 */
package com.pet.circle.main.adapter

import android.app.Activity
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

internal class DoShareAction(
    private val entity: PetCircleFeedListRecord,
    private val holder: PetCircleViewHolder,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        val data = DynamicShareData()
        data.shareUrl = PetSharePreload.instance.buildUrl("domainFormat")
        data.catHouseName = entity.catHouseName ?: "街猫"
        data.shareUserId = PetCircleUtils.userId(holder.itemView.context).toString()

        // An entry counts as text-only only when both the picture and video lists are null or
        // empty, so one non-empty list sends it to the media branch.
        if (entity.picture.isNullOrEmpty() && entity.videos.isNullOrEmpty()) {
            data.shareType = "0"
            data.blockType = ""
            data.imgPath = ""
        } else {
            val contentType = entity.contentType
            data.shareType = contentType.toString()
            // Content type 1 uses the first image and type 2 uses the video cover. Any other type
            // leaves blockType and imgPath unset, though shareType still holds the number.
            when (contentType) {
                1 -> {
                    data.blockType = "2"
                    data.imgPath = holder.getFirstImageUrl(entity)
                }

                2 -> {
                    data.blockType = "3"
                    data.imgPath = holder.getCoverUrl(entity).toString()
                }
            }
        }
        Logger.debug("share--> imgPath=${data.imgPath}")
        data.businessId = entity.id.toString()
        data.title = entity.shareInfo?.title ?: PetSharePreload.instance.getDynamicShareTitle()
        data.desc = entity.shareInfo?.subTitle ?: entity.content.toString().trim()
        data.appVersion = AppUtils.getVersionName(holder.itemView.context)
        // The mini-program type is "0" only in the "pro" environment and "2" in every other
        // environment.
        data.miniProgramType = if (EnvironmentManger.getInstance().environment == "pro") "0" else "2"
        data.shareSwitchType = PetSharePreload.instance.getShareType113()
        data.source = holder.covertSource
        // This falls back to "10" when no preference is stored under the holder's key.
        data.configInvitedFeedFirst = SPHandle.getDefault(holder.itemView.context).getStringOrDefault(holder.CONFIG_INVITED_FEEDFIRST, "10")
        data.mainSubtitleSwitch = "0"
        val alert = PetFeedDynamicShareAlert(activity, data)

        alert.traceId = PetRecTraceManager.getRecTraceManager(holder.adSource)?.getTraceId()

        alert.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: Map<String, Any>?): Boolean {

                if (action == "feed.doShareGroupChat") {
                    ChatUbtUtils.trackButtonChatShareEvent("2", entity.contentType.toString())
                    PetShareService().doShare(holder.itemView.context,
                        entity.catHouseId,
                        PetCircleUtils.userId(holder.itemView.context).toString(),
                        5,
                        entity.id,
                        4) {
                        alert.dismiss()
                    }
                }
                // The callback returns false for every action, including the group-chat one it
                // handles.
                return false
            }
        })
        alert.show()
    }
}
