package com.cytavel.rewardad.loader.result

import com.cytavel.rewardad.AdSlot

/** A loaded reward video of a slot. */
class SuccessResult(val adSlot: AdSlot, val rewardVideoAd: HBRewardVideoAd)
