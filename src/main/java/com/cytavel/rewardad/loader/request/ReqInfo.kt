package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.AdSlot

/** One ad request for a slot (each request is its own key). */
class ReqInfo(val adSlot: AdSlot) {
    override fun toString() = "ReqInfo(slotId=${adSlot.slotId}, taskCode=${adSlot.taskCode})"
}
