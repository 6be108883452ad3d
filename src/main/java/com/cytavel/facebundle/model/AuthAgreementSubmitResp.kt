package com.cytavel.facebundle.model

/** Reply to the consent: status 1 when it was recorded. */
class AuthAgreementSubmitResp(var status: Int? = null) : java.io.Serializable
