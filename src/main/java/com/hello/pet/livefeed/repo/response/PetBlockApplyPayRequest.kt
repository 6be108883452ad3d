/*
 * Carries one optional apply order id, tagged with the action pet.user.getApplyPayView.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are ignored, and applyOrderId stays null when omitted.
 */
@ActionValue(value = "pet.user.getApplyPayView")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockApplyPayRequest(
    val applyOrderId: String? = null
)
