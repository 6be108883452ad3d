package com.hello.pet.livefeed.feed.model

import java.io.Serializable

/**
 * User-global data fetched on start: the new-user reward part.
 */
class UserGlobalInfo : Serializable {
    var newUserRewardResponse: NewUserRewardResponse? = null
}
