/*
 * Shows a bottom-anchored alert whose page is loaded from a preloaded URL, with the user id and an
 * action type (cancel focus or block) passed as parameters. Messages from the page arrive in
 * onCallFromJS, which either dismisses the alert or forwards the clicked action to the callback
 * set through setConfirmCallback.
 */
package com.pet.circle.main.widget

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert

class PetLikeConfirmBlockAlert(activity: Activity?, userId: String?, type: Int = TYPE_BLOCK) : AbstractWuKongAlert() {

    companion object {
        const val TYPE_CANCEL_FOCUS = 1
        const val TYPE_BLOCK = 2
    }

    var callback: ((type: String) -> Unit)? = null

    init {
        val url: String = PetAlertPreload.instance.getUrl("pet_mine_focus_action_sheet") ?: ""
        val param = HashMap<String, Any?>()
        param["type"] = type
        param["userId"] = userId
        initLoader(activity, url, param)
    }
    override fun showGravity(): Int = Gravity.BOTTOM

    fun setConfirmCallback(c: ((type: String) -> Unit)) {
        callback = c
    }

    override fun show() {
        // Nothing is shown until the loader reports readiness, and nothing is shown at all if it
        // reports false.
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
        // Keys are checked in this order, so a message that carries "cancel" dismisses even if it
        // also has a click key. The two click branches only invoke the callback and leave the
        // alert open.
        if (params.containsKey("cancel")) {
            dismiss()
        } else if (params.containsKey("unFocusClick")) {
            callback?.invoke("unFocusClick")
        } else if (params.containsKey("blockClick")) {
            callback?.invoke("blockClick")
        }
    }
}
