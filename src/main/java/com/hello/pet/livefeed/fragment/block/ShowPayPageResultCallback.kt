/*
 * Handles the pay-page request result. On success it binds the pay items and shows the list unless
 * funding has already finished; on failure it logs the message and toasts it.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.cytavel.publicbundle.logger.Logger

class ShowPayPageResultCallback(private val fragment: PetCrowdFundingFragment) :
    Function3<Boolean, String?, PetBlockApplyPayResp?, Unit> {
    override fun invoke(result: Boolean, msg: String?, data: PetBlockApplyPayResp?) {
        if (result) {
            with(fragment) {
                // The pay items are bound before the status check, whichever branch that check
                // then takes.
                initRecycle(data?.payViewItemList)
                checkFundingStatus(
                    finish = { fundingFinished(it) },
                    noFinish = { showPayList() })
            }
        } else {
            Logger.debugWithTag("", "funding--> showPayPage msg=$msg")
            fragment.toast(msg)
        }
    }
}
