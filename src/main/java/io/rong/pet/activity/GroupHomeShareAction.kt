/*
 * Builds share data for the group home page and shows a chat share alert with it. Group id, title,
 * subtitle and image come from the groupHomeResponse map, while the share URL, type and form are
 * fixed values. Any alert the activity already holds is dismissed and replaced, and clicks on the
 * new one go to ShareCatCircleCallback with the same data.
 */
package io.rong.pet.activity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.PetIMChatShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.utils.PetOssUtils
import io.rong.pet.util.PetImUtil

class GroupHomeShareAction(val activity:GroupConversationDetailActivity , val groupHomeResponse:HashMap<String, Any>?):()->Unit {
    override fun invoke() {
        val data = DynamicShareData()
        data?.shareUserId = "${PetImUtil.userId(activity)}"
        //群聊id
        groupHomeResponse?.let {
            // When the map is null, only the user id and fixed fields get set; a missing shareInfo
            // entry throws on the non-null cast.
            data?.groupChatId = it.get("groupId") as String?
            val shareInfo = it.get("shareInfo") as Map<*, *>
            data?.title = shareInfo.get("shareTitle") as String?
            data?.desc = shareInfo.get("shareSubTitle") as String?
            val avatar = it.get("avatar") as String?
            if (avatar == null || avatar.isEmpty()) {
                // An absent or empty avatar falls back to shareInfo's imgUrl; otherwise the avatar
                // URL is built at 80 by 80.
                data.imgPath = shareInfo.get("imgUrl") as String?
            } else {
                data.imgPath = PetOssUtils.buildImageUrlWithFormat(avatar, 80, 80, "")
            }
        }
        data?.shareUrl = PetAlertPreload.instance.resolveUrl("domainFormat")
        data?.shareType = "4"
        data?.shareForm = "group_chat_home_page_share"
        if (activity?.petIMChatShareAlert != null) {
            activity?.petIMChatShareAlert?.dismiss()
        }
        activity?.petIMChatShareAlert = PetIMChatShareAlert(activity, data)
        activity?.petIMChatShareAlert?.onAlertClickCallback(ShareCatCircleCallback(activity,data))
        activity?.petIMChatShareAlert?.show()
    }
}
