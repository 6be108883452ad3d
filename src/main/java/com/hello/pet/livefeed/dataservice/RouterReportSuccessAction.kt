/*
 * Wraps a SUCCESS report for the given action as a no-argument function, so it can be run later.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult

class RouterReportSuccessAction(
    private val callback: IPetRequestCallback?,
    private val action: String
) : () -> Unit {
    override fun invoke() {
        callback?.requestCallback(action, PetServiceResult.SUCCESS, null)
    }
}
