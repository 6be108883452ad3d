/*
 * Reward description and count; the count starts at 0 but may be set to null.
 */
package com.hello.pet.reward.net.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UserReward {
    var userRewardDesc: String? = null
    var userRewardNum: Int? = 0
}
