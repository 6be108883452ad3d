package com.hello.pet.livefeed.feed.model

import java.io.Serializable

/**
 * The user's love-coin balance.
 */
class UserCoinInfo : Serializable {
    var general: Int? = null
}
