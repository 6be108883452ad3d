package com.cytavel.user.service.services.account.userinfo.model.entity

/** Alipay authorisation order as other modules receive it. */
class AccountAuthInfo(var infoStr: String? = null) : java.io.Serializable
