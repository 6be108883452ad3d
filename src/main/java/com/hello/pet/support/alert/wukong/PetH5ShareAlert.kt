/*
 * Share popup that loads the page registered for key, with the share data converted to a map. It
 * shows the page only after the readiness wait succeeds.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.DynamicShareData

/**
 * 分享到H5
 */
open class PetH5ShareAlert(activity: Activity,
                           data: DynamicShareData,
                           var key: String = "feed_h5_share"): AbstractWuKongAlert() {
    var pendingValue: String? = null
    private var title: String? = null
    private var desc: String? = null

    init {
        // key is a var but is read only here, so changing it later does not switch the loaded
        // page.
        initLoader(activity, PetAlertPreload.getInstance().getUrl(key), data.toHashMap())
        title = data.title
        desc = data.desc
    }

    override fun show() {
        waitAlertReady{
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }
}
