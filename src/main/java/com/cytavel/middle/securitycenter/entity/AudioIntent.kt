package com.cytavel.middle.securitycenter.entity

/** What to record: an order's trip audio, for a role (userType), started from a scene. */
class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val userType: Int,
    val scene: String
)
