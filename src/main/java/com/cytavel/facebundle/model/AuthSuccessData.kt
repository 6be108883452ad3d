package com.cytavel.facebundle.model

/** What a passed face check hands back to its caller (the provider's result string). */
class AuthSuccessData(var data: String? = null) : java.io.Serializable
