/*
 * Centered alert whose URL PetAlertPreload gives for key, by default "live_photo_share". Null data
 * values are dropped. show waits for the load and displays only on success.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload
import java.util.HashMap

class PetChatShareAlert(
    activity: Activity?,
    data: Map<String, Any?>,
    val key: String = "live_photo_share"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.instance.getUrl(key), data)
    }

    override fun show() {
        waitAlertReady { ready ->
            if (ready) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }
}
