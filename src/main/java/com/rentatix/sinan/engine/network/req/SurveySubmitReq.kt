/*
 * Request model whose public fields carry a survey score, the survey and option identifiers, tags,
 * extra data and a template key to the endpoint named in @ActionValue.
 */
package com.rentatix.sinan.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.compass.saveCommonData")
class SurveySubmitReq : BaseApiModel() {
    var score: Int = 0
    var surveyGuid: String = ""
    var optionGuid: String = ""
    var tagList: String = ""
    var extra: String = ""
    var templateKey: String = ""
}
