/*
 * The body for the commentPrefer call. It is tagged with an action value, and Jackson ignores
 * unknown JSON properties when reading it.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.ugc.comment.prefer")
data class CommentPreferRequest(
    var userId: String? = null,
    var commentId: String? = null,
    var commandType: Int? = null)
