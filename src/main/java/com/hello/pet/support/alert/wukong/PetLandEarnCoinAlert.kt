/*
 * Centered earn-coin popup. init loads the page for key with the caller's map, show displays it
 * once ready, and an outside tap closes it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 到达赚币弹窗
 */
open class PetLandEarnCoinAlert(activity: Activity, hashMap: HashMap<String, Any>,
                                val key: String = LAND_EARN_COIN_KEY
): AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.getInstance().getUrl(key), hashMap)
    }

    override fun show() {
        waitAlertReady{
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    /**
     * This adds nothing beyond the base handling of page actions.
     */
    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    override fun showGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Unlike the forbid-post popup, this one closes on an outside tap.
     */
    override fun cancelOnTouchOutside(): Boolean {
        return true
    }


    companion object {
        const val LAND_EARN_COIN_KEY = "land_earn_coin"
    }
}
