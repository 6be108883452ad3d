/*
 * Completion popup for the landing feed flow. It loads the page for key with a fixed parameter
 * map. An outside tap closes it, and no background dim is drawn.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

open class PetLandCompleteAlert(activity: Activity, val key: String = LAND_COMPLETE_KEY): AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.getInstance().getUrl(key)
        // The page always receives time = 3; no caller input reaches it.
        val data = hashMapOf<String, Any>("time" to 3)
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    /**
     * This only delegates, so actions behave exactly as in the base class.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun cancelOnTouchOutside(): Boolean {
        return true
    }

    override fun fetchDimAmount(): Float {
        return 0.0f
    }

    companion object {
        const val LAND_COMPLETE_KEY = "landing_feed_complate"
    }
}
