/*
 * Jackson-parsed holder pairing an IntroduceInfo with a list of strings, and ignoring unknown JSON
 * keys.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyCatHeroDetail {
  var introduceInfo: IntroduceInfo? = null
  var applyCatHouseList: ArrayList<String>? = null
}
