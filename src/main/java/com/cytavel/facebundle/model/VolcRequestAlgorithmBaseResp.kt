/*
 * Status code and message pair, defaulting to zero and empty, tolerating unknown JSON fields.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestAlgorithmBaseResp(
    val statusCode: Int=0,
    val statusMessage: String ="",
)
