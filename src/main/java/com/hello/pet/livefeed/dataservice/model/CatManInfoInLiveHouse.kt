package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * The cat-manager entry of a live room: whether the viewer manages it, and the claim order.
 */
class CatManInfoInLiveHouse : Serializable {
    var isCatMgr: Boolean = false
    var catManText: String? = null
    var catManOrderId: String? = null
    var catManOrderStatus: Int? = null
    var catManLink: String? = null
}
