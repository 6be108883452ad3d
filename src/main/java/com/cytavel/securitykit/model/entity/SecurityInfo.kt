package com.cytavel.securitykit.model.entity

/** Texts encrypted with the gateway's public key, in the order given, and the token naming that key. */
class SecurityInfo(var kToken: String? = null, var encryptList: List<Any?> = emptyList())

/** The gateway's reply to `retrieve.public.key`: an RSA public key (base64 X.509) and its token. */
class SecurityPublicKey(var publicKey: String? = null, var kToken: String? = null)
