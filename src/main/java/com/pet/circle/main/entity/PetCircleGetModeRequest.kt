/*
 * Single-field request with a nullable user ID, sent under the getMode action name.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ugc.app.feed.getMode")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleGetModeRequest(
    val userId: String? = null,
)
