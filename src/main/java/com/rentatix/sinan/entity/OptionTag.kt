package com.rentatix.sinan.entity

/** A reason tag under a survey option; isChecked is the user's pick, not sent by the server. */
class OptionTag {
    var tagGuid: String = ""
    var tagName: String = ""
    var isChecked: Boolean = false
}
