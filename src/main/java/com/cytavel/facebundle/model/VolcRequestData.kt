/*
 * Serializable holder for a nested status, a Base64 string list, a token and a config string;
 * every field defaults to null and unknown JSON keys are ignored.
 */
package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestData(
    val algorithmBaseResp: VolcRequestAlgorithmBaseResp? = null,
    val binaryDataBase64: List<String>? = null,
    val bytedToken: String? = null,
    val clientConfig: String? = null
) : Serializable
