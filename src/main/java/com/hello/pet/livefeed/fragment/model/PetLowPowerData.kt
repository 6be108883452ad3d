package com.hello.pet.livefeed.fragment.model

import java.io.Serializable

/**
 * Text of the low-power (cat away) dialog.
 */
class PetLowPowerData : Serializable {
    var title: String? = null
    var message: String? = null
    var btnName: String? = null
}
