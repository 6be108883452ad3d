package com.rentatix.sinan.view.problemcheck.model

import com.rentatix.sinan.entity.OptionTag

/** The problem-check template: a question and the problems the user may tick. */
class SNProblemCheckBean {
    var title: String = ""
    var surveyGuid: String = ""
    var templateKey: String = ""
    var optionList: List<OptionTag>? = null
}
