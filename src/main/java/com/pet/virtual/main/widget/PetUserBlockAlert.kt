/*
 * Shows a bottom alert, built from a DSL, for blocking or unblocking a user. The type chosen
 * decides which one. Button presses come back through onCallFromJS; the alert closes and reports
 * the chosen key to the callback.
 */
package com.pet.virtual.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.pet.virtual.main.utils.ConfigData

class PetUserBlockAlert(var activity: Activity?, var type: Int = TYPE_BLOCK) : AbstractWuKongAlert() {
    init {
        val map = HashMap<String, Any>()
        // type is handed to the DSL as is; the default is TYPE_BLOCK, which is 2.
        map["type"] = type
        initLoader(activity, ConfigData.USER_INFO_BLOCK_USER_ALERT_DSL, map)
    }

    companion object {
        const val TYPE_CANCLE_BLOCK = 1
        const val TYPE_BLOCK = 2
    }

    var callback: ((key: String?) -> Unit)? = null
    fun setConfirmCallback(c: (key: String?) -> Unit) {
        callback = c
    }
    override fun showGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun show() {
        // The alert appears only once loading reports success; a failed load shows nothing.
        waitAlertReady {
            if(it){
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun onCallFromJS(params: Map<String, Any>) {
        super.onCallFromJS(params)
        // The keys are checked in order, so cancel wins if more than one is present. Cancel closes
        // without calling back, and the other keys close before the callback runs.
        if(params.containsKey("cancel")){
            dismiss()
        }else if(params.containsKey("blockConfirm")){
            dismiss()
            callback?.invoke("blockConfirm")
        }else if(params.containsKey("unBlock")){
            dismiss()
            callback?.invoke("unBlock")
        }
    }
}
