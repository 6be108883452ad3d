package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * One entry of the live room's carousel tips.
 */
class CarouseList : Serializable {
    var icon: String? = null
    var text: String? = null
    var type: Int? = null
}
