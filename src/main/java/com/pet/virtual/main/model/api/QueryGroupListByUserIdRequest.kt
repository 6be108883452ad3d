/*
 * Data-class body used by both group queries; homePageUserId must be given at construction and
 * cannot change.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.im.group.listByUserId")
@JsonIgnoreProperties(ignoreUnknown = true)
data class QueryGroupListByUserIdRequest(
  val homePageUserId: String
)
