package com.hello.pet.livefeed.feed.model

import java.io.Serializable

/**
 * New-user sign-in reward: coins for each day.
 */
class NewUserRewardResponse : Serializable {
    var rewardCoinNumList: Array<Int>? = null
    var continuousRewardDays: List<Int>? = null
    var signInToday: Boolean? = null
    var newUserFlag: Boolean? = null
}
