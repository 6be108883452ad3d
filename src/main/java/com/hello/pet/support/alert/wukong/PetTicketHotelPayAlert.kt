package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

class PetTicketHotelPayAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "live_feed_repetition_pay",
    val dslUrl: String = ""
) :
    AbstractWuKongAlert() {

    init {
        // A non-empty dslUrl wins; the default empty string falls back to the URL registered for
        // key.
        val url = dslUrl.ifEmpty { PetAlertPreload.instance.getUrl(key) }
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if (it)
                wkInsert?.show()
        }
    }

    override fun dismiss() {
        // Reports a user dismissal to the base before wkInsert?.dismiss(), even when wkInsert is null.
        super.onDismiss(true)
        wkInsert?.dismiss()
    }
}
