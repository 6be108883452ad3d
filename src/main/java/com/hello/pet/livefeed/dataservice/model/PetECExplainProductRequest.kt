/*
 * Request for the product-explain action, carrying live room, cat house and user ids, each
 * defaulting to an empty string.
 */
package com.hello.pet.livefeed.dataservice.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.ecommerce.live.product.explain")
class PetECExplainProductRequest(var liveRoomId: String = "",
                                 var catHouseId: String = "",
                                 var userId: String = "") : BaseApiModel()
