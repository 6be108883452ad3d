package com.cytavel.userbundle.business.login.model.entity

/** How the phone number was typed on the login page (kept for the login tracking event). */
class UserLoginOperateTrackInfo(
    var inputType: Int = 0,
    var inputTime: Long = 0,
    var inputBack: Int = 0
)
