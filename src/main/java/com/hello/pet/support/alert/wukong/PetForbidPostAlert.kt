/*
 * Centered popup that loads the forbid-send-message page for key with the caller's map. Tapping
 * outside does not close it. The page closes it by sending the close_forbid_window action.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 禁止发送消息弹窗
 */
class PetForbidPostAlert @JvmOverloads constructor(activity: Activity, data: HashMap<String, Any>, val key: String = "forbid_send_msg_alert"): AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.getInstance().getUrl(key), data)
    }

    override fun show() {
        waitAlertReady{
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
        // Base handling runs first for every action; only this action also closes the popup.
        if (action == "close_forbid_window") {
            dismiss()
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }
}
