/*
 * Sets up a topic share popup. A non-empty dslUrl from the caller takes priority, and otherwise
 * the URL is looked up by key. The share data is converted to a map before loading.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.DynamicShareData

open class PetTopicShareAlert constructor(
    activity: Activity?,
    dslUrl: String? = null,
    data: DynamicShareData,
    val key: String = "pet_topic_share_dialog"
) :
    AbstractWuKongAlert() {

    /**
     * Callers can pass this as key in place of the default.
     */
    companion object {
        // 话题详情分享弹窗
        const val TOPIC_DETAIL_SHARE_KEY = "topic_detail_share"
    }


    init {
        val url = PetAlertPreload.instance.getUrl(key)
        initLoader(
            activity,
            if (dslUrl.isNullOrEmpty()) url else dslUrl,
            data.toHashMap()
        )
    }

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
