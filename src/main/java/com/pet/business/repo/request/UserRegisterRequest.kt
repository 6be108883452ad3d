/*
 * Request model for the pet.user.app.user.userRegister action: four optional fields, all null by
 * default, plus the location fields inherited from PetApiModel; unknown JSON properties are
 * ignored.
 */
package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.pet.business.repo.model.PetApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.user.userRegister")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserRegisterRequest : PetApiModel() {
    /**
     * 用户头像
     */
    var profilePhoto: String? = null

    /**
     * 微信openId
     */
    var openId: String? = null

    /**
     * 微信名
     */
    var nickname: String? = null

    /**
     * 手机号码
     */
    var mobile: String? = null

}
