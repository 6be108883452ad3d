/*
 * Request with a single field, tradeOrderId, naming the trade order to pay; the action name sits
 * on the class annotation.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.pay.toPayOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockToPayOrderRequest(
    var tradeOrderId: String? = null,

)
