/*
 * Callback taking a shown flag; it clears the module's monthCard2Dialog reference once shown is
 * false.
 */
package com.hello.pet.livefeed.fragment.block.live.module

internal class MonthCardDialogReset(private val module: PetLiveVideoViewModule) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        if (!shown) {
            module.monthCard2Dialog = null
        }
    }
}
