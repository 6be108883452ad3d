/*
 * Holds the body for binding an outside account, with both ids null until they are set.
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.bindUserOutAccount")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class YouZanAccountRequest : PetApiModel() {

    var userNewId: String? = null

    /**
     * 有赞 openId
     */
    var yzOpenId: String? = null
}
