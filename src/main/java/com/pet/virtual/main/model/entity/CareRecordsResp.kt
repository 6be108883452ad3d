package com.pet.virtual.main.model.entity

/**
 * A page of a user's love (care) records, grouped by day.
 */
class CareRecordsResp {
    var records: MutableList<Records>? = null
}
