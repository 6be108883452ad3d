package com.pet.virtual.main.model.entity

/**
 * The care records of one day; date is the day's time in milliseconds.
 */
class Records {
    var date: Long? = null
    var recordList: List<RecordList>? = null
}
