/*
 * Shows a bottom alert, built from a DSL, that asks the user to confirm an unfollow or a block.
 * The type and the target userId are passed to the DSL. The button the user presses is sent to the
 * callback as a key.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.pet.virtual.main.utils.ConfigData

class PetUserConfirmBlockAlert(
    activity: Activity?,
    userId: String?,
    type: Int = TYPE_BLOCK
) : AbstractWuKongAlert() {

    companion object {
        const val TYPE_CANCEL_FOCUS = 1
        const val TYPE_BLOCK = 2
    }

    init {
        // The map allows null values because userId may be null.
        val map = HashMap<String, Any?>()
        map["type"] = type
        map["userId"] = userId
        initLoader(activity, ConfigData.USER_INFO_COMFIRM_BLOCK_DSL, map)
    }

    var callback: ((key: String?) -> Unit)? = null
    fun setConfirmCallback(c: (key: String?) -> Unit) {
        callback = c
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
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
        // Only cancel closes the alert. For unFocusClick and blockClick the alert stays open after
        // the callback, so the caller must dismiss it if it should close.
        if (params.containsKey("cancel")) {
            dismiss()
        } else if (params.containsKey("unFocusClick")) {
            callback?.invoke("unFocusClick")
        } else if (params.containsKey("blockClick")) {
            callback?.invoke("blockClick")
        }
    }
}
