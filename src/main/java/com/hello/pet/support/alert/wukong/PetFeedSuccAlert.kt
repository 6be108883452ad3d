/*
 * Feed-success popup. The constructor picks the page URL, preferring sourceUrl and otherwise the
 * preload entry for key, and loads it with the feed data as a map. show displays the page only
 * once the readiness wait succeeds. The optional result callback gets true after a ready show and
 * false from onDismiss. repetitionFlag turns off the background dim.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

class PetFeedSuccAlert(activity: Activity, data: PetFeedAlert.FeedAlertData, var repetitionFlag: Boolean = false, val key: String = "continue_feed_succ_alert_v2", sourceUrl: String? = null): AbstractWuKongAlert() {

    private var resultCallback: ((Boolean) -> Unit)? = null

    init {
        // An empty sourceUrl counts as absent, so both null and an empty value fall back to the
        // lookup by key.
        val url = if (!sourceUrl.isNullOrEmpty()) {
            sourceUrl
        } else {
            PetAlertPreload.getInstance().getUrl(key)
        }
        initLoader(activity, url, data.toMap())
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                // 展示弹窗
                wkInsert?.show()
                // On a false readiness result nothing is shown and the callback is not called.
                resultCallback?.invoke(true)
            }
        }
    }

    override fun onDismiss(byUser: Boolean) {
        super.onDismiss(byUser)
        // This runs after the base handling, so one alert can report true and then false to the
        // same callback.
        resultCallback?.invoke(false)
    }

    override fun fetchDimAmount(): Float {
        if (repetitionFlag) {
            return 0.0f
        }
        return super.fetchDimAmount()
    }

    override fun dismiss() {
        // 关闭page
        wkInsert?.dismiss()
    }

    fun setOnResultCallback(callback: ((Boolean) -> Unit)?) {
        this.resultCallback = callback
    }
}
