/*
 * Jackson-mapped lockdown details; unknown JSON fields are skipped, and lockDown defaults to 0 but
 * is nullable.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMLockDownResponse(
        var lockDown: Int? = 0,
        var title: String? = null,
        var releaseTime: String? = null,
        var reason: String? = null
)
