/*
 * Serializable survey answer passed to NPSNetClient.submitSurveyData. Each lateinit string must be
 * assigned before it is read, or reading it throws.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSSaveDataInfo : Serializable {
    lateinit var surveyGuid: String
    var point = 0
    lateinit var tagId: String
    lateinit var optionList: String
    lateinit var remark: String
    lateinit var adGuid: String
    lateinit var cityCode: String
}
