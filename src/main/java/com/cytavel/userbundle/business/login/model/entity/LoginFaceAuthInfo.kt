package com.cytavel.userbundle.business.login.model.entity

/** Face-check data for recovering an account: the provider order and the request blob FaceAuth reads. */
class LoginFaceAuthInfo(
    var faceOrderId: String? = null,
    var provider: String? = null,
    var requestData: String? = null
) : java.io.Serializable
