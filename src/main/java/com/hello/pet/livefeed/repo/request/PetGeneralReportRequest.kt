/*
 * Bundles many optional report fields: free-typed reportData and extra, modal click flag and name,
 * business and cat house ids, and two integer codes; each starts null, so a report may fill only a
 * subset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 通用上报请求
 */
@ActionValue("pet.user.facade.generalReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetGeneralReportRequest : PetLiveFeedApiModel() {
    var reportData: Any? = null
    var modalClick: Boolean? = null
    var userId: String? = null
    var businessType: Int? = null
    var businessId: String? = null
    var catHouseId: String? = null
    var extra: Any? = null
    var modalName: String? = null
    var applyOrderStatus: Int? = null
    var messageCode: Int? = null
}
