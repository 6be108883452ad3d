/*
 * Sets up a landing feeding popup that cannot be dismissed by touching outside and has no dimmed
 * background. The constructor looks up the popup's URL by key and loads it with a status entry of
 * 3. show waits for the alert to be ready, and dismiss closes it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

open class PetLandFeedingAlert constructor(
    activity: Activity?,
    val key: String = DEFAULT_KEY
) :
    AbstractWuKongAlert() {

    companion object {
        const val DEFAULT_KEY = "landing_feed"
    }

    init {
        val url = PetAlertPreload.instance.getUrl(key)
        val data = HashMap<String, Any>()
        data["status"] = 3
        initLoader(activity, url, data)
    }

    override fun cancelOnTouchOutside(): Boolean = false

    override fun fetchDimAmount(): Float {
        return 0f
    }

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
