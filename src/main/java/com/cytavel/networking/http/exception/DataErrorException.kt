package com.cytavel.networking.http.exception

import java.io.IOException

/** The reply arrived but could not be read as the type the caller expects. */
class DataErrorException(message: String?, cause: Throwable? = null) : IOException(message, cause)

/** The gateway answered with an HTTP status other than 2xx. */
class HttpErrorCodeException(val httpCode: Int, message: String?) : IOException(message)
