/*
 * Response model describing one ad. Jackson ignores unknown keys, and each field has a default, so
 * absent keys keep their defaults.
 */
package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class EffectiveAdwareRes(
  var deliveryId: String? = "",
  var creativeId: String? = "",
  var placementId: String? = "",
  var adUrl: String? = "",
  var linkUrl: String? = "",
  var creativeType: Int? = null,
  var endTime: String? = null,
  var nextDisplayTime: String? = null,
  var duration: Int? = null,
  var localSaveAdPath: String? = "",
  @JsonProperty("isShowed") var isShowed: Boolean? = false
)
