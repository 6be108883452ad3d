/*
 * Holds a pay view reply: name, item list, surplus days and coin quantity.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Defaults on every property give Jackson a no-arg constructor, and unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockApplyPayResp(
    var name: String? = null,
    var payViewItemList: ArrayList<PayViewItemEntity>? = null,
    var surplusDays: Long? = null,
    var coinQuantity: Long? = null
)
