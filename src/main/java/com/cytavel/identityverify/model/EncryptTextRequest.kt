package com.cytavel.identityverify.model

/** encryptText argument. */
class EncryptTextRequest(var text: String? = null)
