package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot

/** The reward task's session: the slot its video comes from. */
class SessionResult(val adSlot: AdSlot)
