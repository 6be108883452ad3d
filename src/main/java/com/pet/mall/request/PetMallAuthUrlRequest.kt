/*
 * Holds the body for the auth URL request.
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ecommerce.auth.url")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class PetMallAuthUrlRequest : PetApiModel() {

    /**
     * Stays empty unless the caller sets it.
     */
    var userId: String = ""

    /**
     * 授权来源
     */
    var origin: Int = 3
}
