/*
 * Sets up a month-card popup pinned to the bottom of the screen. Its URL is looked up by key, and
 * the caller's map is loaded unchanged. show waits for the alert to be ready, and dismiss closes
 * it.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetLandNavigationMonthCard(
    activity: Activity?,
    hashMap: HashMap<String, Any>,
    val key: String = "landing_feed_navigation_month_card",
) :
    AbstractWuKongAlert() {
    /**
     * These action names are declared here for other code to match against, since nothing in this
     * class reads them.
     */
    companion object {

        // 月卡弹窗关闭
        const val CLOSE_MONTH_CARD_ACTION = "closeMonthCard"

        // 月卡购买成功
        const val CARD_BUY_SUCCESS_ACTION = "pay.cardBuySuccess"

        // 跳转购买页
        const val PAY_GO_ACTION = "pay.go"
    }

    init {
        val url = PetAlertPreload.instance.getUrl(key)
        initLoader(activity, url, hashMap)
    }

    override fun showGravity(): Int = Gravity.BOTTOM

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
