/*
 * Cat-side body for the PetCatGeneralReport overload of generalReport, built on
 * PetLiveFeedApiModel. Only userId starts null; businessType and applyOrderStatus default to 1,
 * and the string ids default to empty.
 */
package com.pet.virtual.main.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.generalReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCatGeneralReport : PetLiveFeedApiModel() {

    /**
     * 我的userId
     */
    var userId: String? = null

    /**
     * 业务类型
     */
    var businessType: Int = 1

    /**
     * 业务id
     */
    var businessId: String = ""

    /**
     * 猫猫气泡类型
     */
    var bubbleType: String = ""

    /**
     * 申请订单状态
     */
    var applyOrderStatus: Int = 1
}
