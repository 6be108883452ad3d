/*
 * Alert loaded from a given sourceUrl; when it is null or empty, no load happens and show has no
 * effect.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import java.util.HashMap

class PetEquityInviteShareAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    sourceUrl: String? = null
) : AbstractWuKongAlert() {

    init {
        initLoader(activity, sourceUrl, data)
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
