/*
 * Sets up a centred notification popup that closes when the user touches outside it. Its URL is
 * looked up by key and loaded with an empty map. show waits for the alert to be ready, and dismiss
 * closes it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

open class PetLandNotificationAlert constructor(
    activity: Activity?,
    val key: String = DEFAULT_KEY
) :
    AbstractWuKongAlert() {

    companion object {
        const val DEFAULT_KEY = "landing_open_notification"
    }

    init {
        val url = PetAlertPreload.instance.getUrl(key)
        initLoader(activity, url, HashMap())
    }

    override fun cancelOnTouchOutside(): Boolean = true

    override fun showGravity(): Int = Gravity.CENTER

    override fun show() {
        waitAlertReady {
            if (it)
                wkInsert?.show()
        }
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
