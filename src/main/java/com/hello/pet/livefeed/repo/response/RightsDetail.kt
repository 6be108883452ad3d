package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * The rights a config entry (e.g. a card) gives.
 */
class RightsDetail : Serializable {
    var title: String? = null
    var desc: String? = null
}
