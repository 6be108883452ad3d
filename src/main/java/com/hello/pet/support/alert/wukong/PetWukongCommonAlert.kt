/*
 * A general alert that hands its activity, url and data to initLoader when built. It shows the
 * loaded view once ready, anchored at the given gravity, which defaults to bottom.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

class PetWukongCommonAlert(
    activity: Activity?,
    data: Map<String, Any?>,
    url: String?,
    val gravity: Int = Gravity.BOTTOM
) : AbstractWuKongAlert() {

    init {
        initLoader(
            activity = activity,
            url = url,
            data = data
        )
    }


    override fun show() {
        waitAlertReady { result ->
            if (result) {
                wkInsert?.show()
            }
        }
    }

    override fun showGravity(): Int {
        return gravity
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
