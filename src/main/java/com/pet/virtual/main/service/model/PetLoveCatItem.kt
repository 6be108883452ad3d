/*
 * Holds one dated record row; the companion holds the recordType constants TYPE_FEED (0) and
 * TYPE_SUPPORT_HOUSE (1).
 */
package com.pet.virtual.main.service.model

class PetLoveCatItem {
    // record_type: 00:猫猫投喂实现记录 01:支持猫咪房记录
    var date: String? = null
    var recordName: String? = null
    var recordContent: String? = null
    var recordType = 0
    var recordCount = 0

    companion object {
        const val TYPE_FEED = 0
        const val TYPE_SUPPORT_HOUSE = 1
    }
}
