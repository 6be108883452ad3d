package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ugc.app.topic.detail")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetTopicDetailRequest(
    var id: String? = null,
)
