package com.hello.pet.reward.net.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Reward state of a task: "1" rewarded (with the reward), "2" failed, "3" still in progress. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetRewardFetchTaskStatusResponse {
    var status: String? = null
    var userReward: UserReward? = null
}
