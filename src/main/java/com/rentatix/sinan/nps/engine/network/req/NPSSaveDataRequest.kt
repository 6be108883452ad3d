package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo

/** An NPS answer: the score, the chosen reason tag and options, and the user's remark. */
@ActionValue("user.compass.npsSaveData")
class NPSSaveDataRequest(info: NPSSaveDataInfo) : BaseApiModel() {
    var surveyGuid = info.surveyGuid
    var point = info.point
    var tagId = info.tagId
    var optionList = info.optionList
    var remark = info.remark
    var adGuid = info.adGuid
    var cityCode = info.cityCode
}
