/*
 * Registration result read by Jackson, which ignores unknown properties, and marked Serializable
 * so it can be stored or passed as one object.
 */
package com.cytavel.userbundle.pet.net.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The three Boolean flags fall back to false when absent, while mockVideoFlag stays null, so only
 * that flag can tell missing from false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserRegisterResponse(
        var id: String? = null,
        var isOriginalNickname: Boolean = false,
        var isOriginalAvatar: Boolean = false,
        var isNewUser: Boolean = false,
        var userNewId: String? = null,
        var nickname: String? = null,
        var avatar: String? = null,
        var phone: String? = null,
        var mockVideoFlag: Boolean? = null

) : Serializable
