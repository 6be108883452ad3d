/*
 * Shows a centered alert from the honor DSL, filled with the caller's data. It closes itself only
 * when the DSL sends closeClick.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.pet.virtual.main.utils.ConfigData

/**
 * 用户勋章
 */
class PetUserHonorAlert(activity: Activity?, data: java.util.HashMap<String, Any?>) : AbstractWuKongAlert() {
    init {
        initLoader(activity, ConfigData.USER_INFO_HONOR_DSL, data)
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun onCallFromJS(params: Map<String, Any>) {
        super.onCallFromJS(params)
        // Any other key is handled only by the base class.
        if (params.containsKey("closeClick")) {
            dismiss()
        }
    }
}
