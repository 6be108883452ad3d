package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Per-user live-room config: which guide bubble to show and the cat-arrival tag (the text the mine tab's bubble shows).
 */
class GetUserConfigResponse : Serializable {
    var bubbleType: Int? = null
    var catComeTag: String? = null
}
