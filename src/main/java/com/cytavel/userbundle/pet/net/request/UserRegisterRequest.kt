/*
 * Body model passed to registerUser in CynoRexService, tagged by its ActionValue string; every
 * field is nullable and stays null until set.
 */
package com.cytavel.userbundle.pet.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.user.userRegister")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserRegisterRequest() : BaseApiModel() {

    var mobile: String? = null
    var nickname: String? = null
    var openId: String? = null
    var profilePhoto: String? = null
    var shareUserId: String? = null
}
