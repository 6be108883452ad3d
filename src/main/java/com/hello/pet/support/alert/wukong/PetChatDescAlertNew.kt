/*
 * Bottom-anchored alert with default key "live_feed_honor_alert". It accepts nullable values and
 * drops null entries before loading. show displays only after a successful load.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload
import java.util.HashMap

class PetChatDescAlertNew(
    activity: Activity?,
    data: Map<String, Any?>,
    val key: String = "live_feed_honor_alert"
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.instance.getUrl(key), data)
    }

    override fun showGravity(): Int {
        return Gravity.BOTTOM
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
}
