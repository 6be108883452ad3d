/*
 * Holds user id, name, portrait URI, alias and extra as nullable strings; unknown JSON properties
 * are ignored.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupSystemResponse(
    var userId: String? = null,
    var name: String? = null,
    var portraitUri: String? = null,
    var alias: String? = null,
    var extra: String? = null,
)
