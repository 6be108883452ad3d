package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * What a shown chat message (type 13) reports once.
 */
class BlockChatMsgReportData : Serializable {
    var businessId: String? = null
    var catHouseId: String? = null
    var businessType: Int? = null
    var userId: String? = null
}
