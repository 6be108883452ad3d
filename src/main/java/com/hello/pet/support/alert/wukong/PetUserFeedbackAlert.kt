/*
 * Sets up a bottom feedback popup. The caller's map gets a type entry and is then loaded with the
 * URL looked up by key.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetUserFeedbackAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "user_feedback"
) :
    AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.instance.getUrl(key)
        // This writes into the caller's own map, replacing any existing type value before it is
        // loaded.
        data["type"] = "feedback"
        initLoader(activity, url, data)
    }

    override fun showGravity(): Int = Gravity.BOTTOM

    override fun show() {
        waitAlertReady {
            if (it)
                wkInsert?.show()
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
