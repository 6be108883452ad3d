package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

/** An account found for an ID number, with its mobile masked. */
class AccountDesensitizationInfo(var encryptUid: String? = null, var mobile: String? = null, var registerTime: String? = null) : java.io.Serializable
