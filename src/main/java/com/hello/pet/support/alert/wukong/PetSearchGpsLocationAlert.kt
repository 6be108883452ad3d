/*
 * Sets up a centred GPS location popup. Its URL is looked up by key and loaded with an empty data
 * map. show shows it only once the alert reports it is ready, and dismiss closes it if it exists.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetSearchGpsLocationAlert(
    activity: Activity?,
    val key: String = "pet_home_search_gps_alert"
) :
    AbstractWuKongAlert() {
    init {
        val url = PetAlertPreload.instance.getUrl(key)
        val data = HashMap<String, Any>()
        initLoader(activity, url, data)
    }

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
