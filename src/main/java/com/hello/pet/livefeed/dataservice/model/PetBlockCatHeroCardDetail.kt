/*
 * Jackson-parsed holder with a state string plus authorized and unauthorized card info, all
 * nullable, and ignoring unknown keys.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCatHeroCardDetail {
  var authorizedState: String? = null
  var authorizedCardInfo: AuthorizedCardInfo? = null
  var unauthorizedCardInfo: UnauthorizedCardInfo? = null
}
