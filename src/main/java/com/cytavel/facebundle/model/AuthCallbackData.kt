package com.cytavel.facebundle.model

/** Server verdict on a provider's result: authStatus 1 passed, 2 failed. */
class AuthCallbackData(var authStatus: Int? = null) : java.io.Serializable
