/*
 * Holds only a success flag read from a response.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON fields are ignored, and a missing success stays false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GroupDescripDissolveResponse(
    val success:Boolean = false
)
