package com.cytavel.user.service.services.alipayauth.model

/** The user's real-name status as the server reports it. */
class AutonymInfo(var certStatus: Int = 0) : java.io.Serializable
