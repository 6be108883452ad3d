/*
 * Sets up a centred push-notification prompt that cannot be dismissed by touching outside. Its URL
 * is looked up by key, and the caller's title, description and guideType are put into the data
 * map. show waits for the alert to be ready, and dismiss closes it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetPushNotifyOpenPromptAlert(
    activity: Activity?,
    title: String,
    desc: String? = null,
    guideType: String? = null,
    val key: String = "pet_push_open_prompt_alert"
) :
    AbstractWuKongAlert() {


    init {
        val url = PetAlertPreload.instance.getUrl(key)
        // The map's values are nullable because desc and guideType default to null, and those
        // nulls are still stored under their keys.
        val data = HashMap<String, Any?>()
        data["title"] = title
        data["subTitle"] = desc
        data["guideType"] = guideType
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
