package com.cytavel.user.service.services.alipayauth.model

/** The auth code Alipay granted. */
class AuthInfo(var authCode: String? = null) : java.io.Serializable
