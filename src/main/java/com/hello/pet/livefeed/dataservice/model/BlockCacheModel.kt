package com.hello.pet.livefeed.dataservice.model

/**
 * One cached block of a data service: its data and load state
 * (1 new, 2 loading, 0 loaded, 3 failed, 4 data ready for entering).
 */
class BlockCacheModel {
    var serviceKey: String = ""
    var blockId: String = ""
    var blockType: Int = 0
    var data: BlockRoomData? = null
    var state: Int = 1
    var lastNotifyUIState: Int = -1
    var messagePageSize: Int = 20
    var msgUpdateState: Int = 0
}
