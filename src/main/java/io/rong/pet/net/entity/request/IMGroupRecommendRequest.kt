/*
 * Carries user, paging and location fields for the group recommendation list action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * pageSize defaults to 0, and every other field defaults to null.
 */
@ActionValue("pet.social.app.group.recommend.list")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupRecommendRequest(
    var userId: String? = null,
    var pageSize: Int = 0,
    var lastGroupId: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)
