/*
 * An immutable init result with request data, two nullable flags and several key and token
 * strings. Every field is optional, so JSON fields that are absent stay null.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAppVolcInitResp (
    val data: VolcRequestData? = null,
    val needVerify: Boolean? = null,
    val refSource: Boolean? = null,
    val videoPublicKey: String? = null,
    val stsToken: String? = null,
    val accessKey: String? = null,
    val secretKey: String? = null,
): Serializable
