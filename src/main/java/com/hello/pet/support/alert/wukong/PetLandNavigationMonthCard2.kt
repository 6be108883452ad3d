/*
 * Sets up a bottom month-card popup that loads from a URL given by the caller rather than one
 * looked up by key. An optional callback reports true when the popup is shown and false when it is
 * dismissed.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

class PetLandNavigationMonthCard2(
    activity: Activity?,
    hashMap: HashMap<String, Any>,
    var sourceUrl: String?,
) :
    AbstractWuKongAlert() {

    /**
     * Stays null until setShowCallback is called, so a show or dismissal that happens before then
     * goes unreported.
     */
    private var callback: ((Boolean) -> Unit)? = null

    init {
        initLoader(activity, sourceUrl, hashMap)
    }

    fun setShowCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    override fun showGravity(): Int = Gravity.BOTTOM

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
                callback?.invoke(true)
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)
        // This runs after the base handling, so the callback sees the dismissal once the base has
        // processed it.
        callback?.invoke(false)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
