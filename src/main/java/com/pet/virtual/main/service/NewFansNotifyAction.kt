/*
 * Updates the "petMe" bottom-tab badge from the invitation count, then sends a local user-info
 * update broadcast. A positive count shows that number. Otherwise a plain dot appears only when
 * the audio count reference holds "1".
 */
package com.pet.virtual.main.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import kotlin.jvm.internal.Ref

internal class NewFansNotifyAction(
    private val invitedCount: String,
    private val myAudioCount: Ref.ObjectRef<String?>,
    private val service: PetUserRelativeDataService
) : () -> Unit {

    override fun invoke() {
        // invitedCount must parse as an integer, because toInt throws NumberFormatException on
        // empty or non-numeric text. For example, "3" shows a numeric badge of 3.
        if (invitedCount.toInt() > 0) {
            val bottomTabService = HelloRouter.getService(IBottomTabService::class.java)
            // If no bottom-tab service is registered, the safe call skips the badge and the
            // broadcast still goes out.
            bottomTabService?.showMsgNumberByTag(
                "petMe",
                invitedCount.toInt(),
                BottomDotStyle.NUMBER
            )
        } else {
            // The shared reference is read at invoke time, so a value the caller assigns after
            // construction is used.
            if (myAudioCount.element == "1") {
                val bottomTabService = HelloRouter.getService(IBottomTabService::class.java)
                bottomTabService?.showMsgNumberByTag(
                    "petMe",
                    0,
                    BottomDotStyle.DOT
                )
            }
        }

        val intent = Intent("com.hello.pet.update.userinfo")
        // applicationContext must be non-null here, or !! throws before the broadcast is sent.
        val localBroadcastManager = LocalBroadcastManager.getInstance(service.applicationContext!!)
        localBroadcastManager.sendBroadcast(intent)
    }
}
