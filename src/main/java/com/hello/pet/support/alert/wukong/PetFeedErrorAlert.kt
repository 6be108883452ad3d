/*
 * Shows the feed error alert: the URL comes from the preload lookup for key and goes with data to
 * initLoader, show displays wkInsert only once waitAlertReady reports true, and dismiss hides it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

class PetFeedErrorAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "continue_feed_alert_error"
) : AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.getInstance().getUrl(key)
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    // 主动消失
    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
