package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Unread circle message count (and unread follow posts). */
@ActionValue("pet.ugc.app.unReadNum")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleUnReadNumRequest(
    var userId: String? = null,
)
