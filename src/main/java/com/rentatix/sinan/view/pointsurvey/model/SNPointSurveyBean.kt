package com.rentatix.sinan.view.pointsurvey.model

/** The point-survey template: a question scored from minScore to maxScore. */
class SNPointSurveyBean {
    var title: String = ""
    var surveyGuid: String = ""
    var templateKey: String = ""
    var minScore: Int = 0
    var maxScore: Int = 10
}
