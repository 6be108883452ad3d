package com.cytavel.userbundle.pet.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.user.userRegister")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserRegisterRequest() : BaseApiModel() {

    var mobile: String? = null
    /**
     * nickname, openId and profilePhoto are typed Int?, so they serialize as JSON numbers, not
     * strings.
     */
    var nickname: Int? = null
    var openId: Int? = null
    var profilePhoto: Int? = null
    var shareUserId: String? = null
}
