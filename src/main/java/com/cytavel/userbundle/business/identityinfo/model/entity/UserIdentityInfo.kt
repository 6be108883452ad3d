package com.cytavel.userbundle.business.identityinfo.model.entity

/**
 * 用户实名信息
 */
data class UserIdentityInfo(
        val realName: String? = "",
        val personalId: String? = "",
        val certificateTypeName: String? = null
)
