/*
 * Jackson-mapped result of queryCardSku: links, purchase and floating lists, a coin cap and flags.
 * Unknown fields are ignored; when absent from the JSON, status stays 0, isSeriesBuy stays false
 * and the rest stay null.
 */
package com.hello.pet.support.repo.model

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetCardSkuModel {
    var status: Int? = 0
    var maxCoin: Int? = null
    var autoPayLink: String? = null
    var userPayLink: String? = null
    var bannerLink: String? = null
    var returnCardRuleUrl: String? = null
    var buyCardTipsUrl: String? = null
    var extraInfo: String? = null
    var userAgreementLink: String? = null
    var purchaseList: ArrayList<PurchaseList>? = null
    var floatingList: ArrayList<FloatingModel>? = null
    var isSeriesBuy: Boolean? = false//是否支持连续购买
}
