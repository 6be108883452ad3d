package com.hello.pet.livefeed.repo.request

import java.io.Serializable

/**
 * Result of a sign-in: whether it worked and the coins earned.
 */
class PetUserSignDataResponse : Serializable {
    var success: Boolean? = null
    var coinNum: String? = null
}
