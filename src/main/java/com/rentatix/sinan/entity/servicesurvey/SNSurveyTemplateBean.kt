package com.rentatix.sinan.entity.servicesurvey

/** The service-survey template: title, its three rates, and the note's hint (extra). */
class SNSurveyTemplateBean {
    var title: String = ""
    var surveyGuid: String = ""
    var templateKey: String = ""
    var extra: String? = null
    var optionList: ServiceSurveyOptionList? = null
}

class ServiceSurveyOptionList {
    var dissatisfied: ServiceSurveyOption? = null
    var normal: ServiceSurveyOption? = null
    var satisfaction: ServiceSurveyOption? = null
}
