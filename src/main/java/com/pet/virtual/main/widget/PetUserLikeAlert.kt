/*
 * Shows a remote-DSL alert with a user's publish count, nickname and like count, centered on
 * screen. Construction starts loading with the given data; show waits for readiness and shows only
 * on success; a "cancel" call from the script dismisses it.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.pet.virtual.main.utils.ConfigData

class PetUserLikeAlert(activity: Activity?, data: HashMap<String, Any?>) : AbstractWuKongAlert() {

    init {
        initLoader(
            activity, ConfigData.USER_INFO_CLICK_LIKE_ALERT_DSL, data
        )
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                this.wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        this.wkInsert?.dismiss()
    }

    override fun onCallFromJS(params: Map<String, Any>) {
        super.onCallFromJS(params)
        if (params.containsKey("cancel")) {
            dismiss()
        }
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
