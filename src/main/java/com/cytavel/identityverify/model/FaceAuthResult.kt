package com.cytavel.identityverify.model

/** openFaceAuth answer: code "success" with the provider's data, or "fail" with a message. */
class FaceAuthResult(var code: String? = null, var data: String? = null, var errMsg: String? = null)
