/*
 * Sets up a centred location popup that cannot be dismissed by touching outside. Its URL is looked
 * up by key and loaded with an empty map. show waits for the alert to be ready, and dismiss closes
 * it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetSearchLocationAlert(
    activity: Activity?,
    val key: String = "pet_home_search_location_alert"
) :
    AbstractWuKongAlert() {
    init {
        val url = PetAlertPreload.instance.getUrl(key)
        val data = HashMap<String, Any>()
        initLoader(activity, url, data)
    }


    override fun cancelOnTouchOutside(): Boolean = false

    override fun showGravity(): Int = Gravity.CENTER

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
