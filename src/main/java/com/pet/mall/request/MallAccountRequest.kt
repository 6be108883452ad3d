/*
 * Holds the body for the mall account bind call, with both fields nullable and null until the
 * caller sets them.
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ecommerce.auth.bind")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class MallAccountRequest : PetApiModel() {

    /**
     * 授权来源
     */
    var origin: Int? = null

    /**
     * 第三方 token
     */
    var thirdToken: String? = null
}
