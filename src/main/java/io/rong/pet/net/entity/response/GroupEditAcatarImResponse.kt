/*
 * Holds only a success flag read from a response.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped, and an absent success reads as false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GroupEditAcatarImResponse(
    val success: Boolean = false
)
