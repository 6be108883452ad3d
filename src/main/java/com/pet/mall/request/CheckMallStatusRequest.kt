/*
 * Holds the body for the mall status check, and unknown JSON properties are ignored.
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ecommerce.auth.check")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class CheckMallStatusRequest(

    /**
     * 授权来源
     */
    var origin: Int? = null
) : PetApiModel()
