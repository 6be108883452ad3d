/*
 * Request for one page of recommended feed entries for a user, sent under the annotated action
 * name; every field starts unset.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.recommend.pageList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleRecommendListRequest(
    var userId: String? = null,
    var curPage: Int? = null,
    var pageSize: Int? = null
)
