/*
 * Receives actions from the chat share alert. Only doShareCatCircle is handled: it opens the
 * publish route with the activity's chat share data and the group id from the share data, then
 * dismisses the activity's alert.
 */
package io.rong.pet.activity

import android.util.Log
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.cytavel.router.HelloRouter

class ShareCatCircleCallback(val activity:GroupConversationDetailActivity , private val data: DynamicShareData): IPetAlertCallback {

    override fun doAction(action: String, alertData: Map<String, Any>?): Boolean {
        Log.d("petIMChatShareAlert", "action = "+ action + "alertData = " + alertData)
        when (action) {
            "doShareCatCircle" -> {
                HelloRouter.createPathRequest(activity, "/pet/publish")
                    ?.apply {
                        putExtra("group_share_circle_key", activity.getChatShareData())
                    }
                    ?.putExtra("from", "4")
                    ?.putExtra("ChatGroup_id", data.groupChatId)
                    ?.putExtra("sceneSource", "4")
                    ?.start()
                activity.petIMChatShareAlert?.dismiss()
            }
        }
        // Returns true for every action, including ones not matched above.
        return true
    }
}
