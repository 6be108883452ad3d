package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * What a block reports once it was browsed: the report kind and its opaque data.
 */
class BlockRoomReportData : Serializable {
    var businessType: Int? = null
    var modalClick: Boolean? = null
    var reportData: Any? = null
}
