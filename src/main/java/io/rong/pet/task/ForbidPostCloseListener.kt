/*
 * Reacts to a map sent back by the mute dialog. Any other action, or a map without the action key,
 * leaves the activity open.
 */
package io.rong.pet.task

import android.app.Activity

/**
 * 禁言弹窗回传 close_forbid_window 时关闭当前页面
 */
class ForbidPostCloseListener(private val activity: Activity) : ((Map<String, Any>) -> Unit) {
    override fun invoke(it: Map<String, Any>) {
        if (it.containsKey("action")) {
            if (it["action"] == "close_forbid_window") {
                activity.finish()
            }
        }
    }

}
