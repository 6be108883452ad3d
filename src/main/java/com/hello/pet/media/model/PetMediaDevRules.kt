package com.hello.pet.media.model

/** Developer-tool rules: on/off, the users it applies to, and whether records are reported. */
class PetMediaDevRules {
    var enable: Int = 0
    var users: ArrayList<String>? = null
    var recordReport: Int = 0
}
