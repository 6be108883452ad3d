/*
 * Request for the product-list action, with the same three empty-default id fields as the explain
 * request.
 */
package com.hello.pet.livefeed.dataservice.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.ecommerce.live.product.list")
class PetECProductListRequest(var liveRoomId: String = "", var catHouseId: String = "", var userId: String = "") : BaseApiModel()
