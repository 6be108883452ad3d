package com.cytavel.userbundle.business.login.model.entity

/** Reply of user.account.sendCodeV3; success is 1 once the code went out. */
class SendCodeV3ResultInfo(var success: Int = 0) : java.io.Serializable
