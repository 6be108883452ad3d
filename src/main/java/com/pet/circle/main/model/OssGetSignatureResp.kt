/*
 * Reply holding an upload signature; unknown JSON fields are ignored.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class OssGetSignatureResp {
    var signature: String? = null
}
