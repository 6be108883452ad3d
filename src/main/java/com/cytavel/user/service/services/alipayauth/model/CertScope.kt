package com.cytavel.user.service.services.alipayauth.model

/** Scope of an Alipay authorisation, sent to the server as its string. */
enum class CertScope(val str: String) {
    DEFAULT("auth_user")
}
