/*
 * Default ad record that only writes each event to the info log, prefixed with slot and task, e.g.
 * "ad 12 task t1 >> reward true".
 */
package com.cytavel.rewardad.loader.adapter

import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.ext.logInfo

/** Logs a slot's ad events. */
internal class DefNativeAdAdapterImpl(private val adSlot: AdSlot) : INativeAdAdapter {
    private fun log(event: String) = logInfo("ad ${adSlot.slotId} task ${adSlot.taskCode} >> $event")

    override fun notifyCached() = log("cached")

    override fun onShow() = log("show")

    override fun onClick() = log("click")

    override fun onClose() = log("close")

    override fun onReward(rewardVerify: Boolean) = log("reward $rewardVerify")
}
