/*
 * Request model whose ActionValue names the query action; it sends only a userId, which is empty
 * by default.
 */
package com.hello.pet.livefeed.dataservice.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.ecommerce.information.query")
class PetECBlockInfoRequest : BaseApiModel() {
  var userId: String = ""
}
