/*
 * Keeps one pending invite-parameter map and uses it to show a single PetEquityInviteShareAlert.
 * The alert's source URL is read from the map's "dslUrl" entry, and the callback is attached
 * before show().
 */
package com.hello.pet.support.manager

import android.app.Activity

import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetEquityInviteShareAlert

object PetEquityInviteShareManager {
    private var inviteParams: HashMap<String, Any>? = null
    fun setInviteParams(params: HashMap<String, Any>?) {
        this.inviteParams = params
    }

    fun showAlert(activity: Activity?, callback: IPetAlertCallback?) {
        inviteParams?.let { it ->
            PetEquityInviteShareAlert(
                activity = activity, data = it, sourceUrl =
                (it["dslUrl"] as String?)
            ).apply {
                onAlertClickCallback(callback)
                show()
            }
            // Clearing the map means a second showAlert does nothing until setInviteParams is
            // called again.
            inviteParams = null
        }
    }
}
