/*
 * Request body for the action named in @ActionValue, carrying a user id and a numbered placement.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.adware.app.getEffectiveAdware")
@JsonIgnoreProperties(ignoreUnknown = true)
data class EffectiveAdwareReq(
  val userId: String,
  val placementLocation: Int
)
