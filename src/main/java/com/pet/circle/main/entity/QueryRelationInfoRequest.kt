/*
 * Request body pairing a user id with an integer type, sent under the ActionValue action string.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.user.getRelationshipStatistics")
@JsonIgnoreProperties(ignoreUnknown = true)
data class QueryRelationInfoRequest(
    var userId: String? = null,
    var type: Int? = null
)
