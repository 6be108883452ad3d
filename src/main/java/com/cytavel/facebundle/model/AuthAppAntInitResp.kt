package com.cytavel.facebundle.model

/** Ali face SDK session the server opened for a transaction. */
class AuthAppAntInitResp(var certifyId: String? = null, var certifyUrl: String? = null) : java.io.Serializable
