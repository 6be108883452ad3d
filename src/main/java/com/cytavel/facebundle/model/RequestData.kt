/*
 * Top-level request container holding four optional init payloads, each defaulting to null, so the
 * JSON may supply any subset of them.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestData(
        val tencentRequestData: TencentRequestData? = null,
        val aliClientInitData: AliRequestData? = null,
        val helloBioAuthInitData: HelloBioAuthInitData? = null,
        val commonInitData: CommonInitData? = null
) : Serializable
