package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * The TNR trap cage of a cat house: switch state ("on"/"off") and its detail page.
 */
class TrapInfo : Serializable {
    var trapSwitch: String? = null
    var tnrDetailUrl: String? = null
}
