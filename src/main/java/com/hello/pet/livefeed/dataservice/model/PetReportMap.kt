package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Report settings of a block's parts; [floatingView] for its floating tip.
 */
class PetReportMap : Serializable {
    var floatingView: BlockRoomReportData? = null
}
