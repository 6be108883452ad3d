package com.hello.pet.media.model

/** Clip lengths in ms for recordings made while feeding and for chat clips. */
class PetRecordTimeConfig {
    var feedMini: Int = 7000
    var feedMax: Int = 10000
    var chatMini: Int = 2000
    var chatMax: Int = 5000
}
