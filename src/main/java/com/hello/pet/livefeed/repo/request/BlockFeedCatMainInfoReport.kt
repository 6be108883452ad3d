/*
 * Report request for the generalReport action; callers set its business fields before sending.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:直播位置的主播开团上报请求
 */
@ActionValue(value = "pet.user.facade.generalReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockFeedCatMainInfoReport() : PetLiveFeedApiModel() {
    var businessType: Int = 1
    /**
     * Left empty unless the caller assigns an id.
     */
    var businessId: String = ""
    var applyOrderStatus = 1
}
