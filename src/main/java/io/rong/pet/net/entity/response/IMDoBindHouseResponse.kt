/*
 * Holds a nullable success flag; Jackson drops unknown JSON fields silently.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMDoBindHouseResponse(
    var success: Boolean? = null
)
