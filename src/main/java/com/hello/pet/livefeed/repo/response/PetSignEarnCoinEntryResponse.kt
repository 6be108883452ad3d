package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * The home sign-in activity entry: whether to show it and where it links.
 */
class PetSignEarnCoinEntryResponse : Serializable {
    var show: Boolean? = null
    var icon: String? = null
    var link: String? = null
}
