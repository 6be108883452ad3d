package com.hello.pet.support.entity

/**
 * A reminder a page asks to add: title, link (kept as the event description), start and end in
 * epoch seconds (-1 when invalid) and how many minutes before to alert.
 */
class PetScheduleModel {
    var title: String? = null
    var url: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var previousMinutes: Int = 0
}
