/*
 * Describes an auth request: provider, authMethod and transactionId default to empty strings, and
 * requestData is optional.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthRequestInfo(
    val provider: String = "",
    val authMethod: String = "",
    val transactionId: String = "",
    val requestData: RequestData? = null
) : Serializable
