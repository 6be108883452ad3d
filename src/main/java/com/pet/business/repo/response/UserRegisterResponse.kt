package com.pet.business.repo.response

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用户注册结果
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
        var phone: String? = null
) : Serializable
