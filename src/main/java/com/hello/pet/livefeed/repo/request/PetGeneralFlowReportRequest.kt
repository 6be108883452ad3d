/*
 * Reports a flow event by user, business type, business id and cat house; extra is typed Any, so
 * it holds whatever object a caller assigns.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 信息流通用上报请求
 */
@ActionValue("pet.user.app.generalFlowReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetGeneralFlowReportRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var businessType: Int? = null
    var businessId: String? = null
    var catHouseId: String? = null
    var extra: Any? = null
}
