package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * A cat house waiting for crowdfunding support, offered with a recharge.
 */
class WaitSupportCatHouseResponse : Serializable {
    var coinNum: Any? = null
    var fee: Any? = null
    var text: String? = null
    var applyOrderDTO: ApplyOrder? = null

    class ApplyOrder : Serializable {
        var id: String? = null
        var name: String? = null
    }
}
