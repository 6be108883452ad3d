/*
 * Response holding three nullable counts; a missing count stays null rather than zero.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class QueryRelationInfoResp(
    var fansNumber: Int? = null,
    var followerNumber: Int? = null,
    var newFansNumber: Int? = null
)
