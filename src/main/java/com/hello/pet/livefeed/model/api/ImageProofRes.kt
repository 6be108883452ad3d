/*
 * Response payload holding the proof verification status, with unknown JSON fields ignored during
 * deserialization.
 */
package com.hello.pet.livefeed.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageProofRes(
    var verifyStatus: String? = null
)
