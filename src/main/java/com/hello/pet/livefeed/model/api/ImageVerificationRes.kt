/*
 * Response payload holding a code and an image as a Base64 string, with unknown JSON fields
 * ignored.
 */
package com.hello.pet.livefeed.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImageVerificationRes(
    var code: String? = null,
    var imageToBase64: String? = null
)
