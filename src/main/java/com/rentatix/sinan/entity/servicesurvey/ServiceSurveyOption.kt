package com.rentatix.sinan.entity.servicesurvey

import com.rentatix.sinan.entity.OptionTag

/** One rate of a service survey (its shown name) and the reason tags offered for it. */
class ServiceSurveyOption {
    var optionGuid: String = ""
    var optionName: String = ""
    var optionTag: List<OptionTag>? = null
}
