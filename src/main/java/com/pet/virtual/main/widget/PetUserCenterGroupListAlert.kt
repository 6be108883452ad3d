/*
 * Shows an alert whose DSL URL comes from PetAlertPreload by key, passing the caller's data
 * through unchanged. The default key is the group card list.
 */
package com.pet.virtual.main.widget

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert

open class PetUserCenterGroupListAlert(
    activity: Activity?,
    data: java.util.HashMap<String, Any>,
    private val key: String = "social_chat_group_card_list"
) : AbstractWuKongAlert() {
    /**
     * The key is read here during construction, so a subclass or caller must pick it through the
     * constructor; getKey returns the same value.
     */
    init {
        initLoader(
            activity,
            PetAlertPreload.instance.getUrl(key),
            data
        )
    }

    companion object

    fun getKey(): String {
        return key
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
