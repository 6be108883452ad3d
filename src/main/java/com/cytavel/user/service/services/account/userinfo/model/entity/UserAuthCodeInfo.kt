package com.cytavel.user.service.services.account.userinfo.model.entity

/** The access token the gateway hands out for an authorised third party (user.authorize.fetchAccessToken). */
class UserAuthCodeInfo(var accessToken: String? = null) : java.io.Serializable
