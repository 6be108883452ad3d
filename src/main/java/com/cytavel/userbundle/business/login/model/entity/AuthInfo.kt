package com.cytavel.userbundle.business.login.model.entity

/** Signed order string the server hands out for an Alipay authorisation. */
class AuthInfo(var infoStr: String? = null) : java.io.Serializable
