/*
 * Cat feeding stats: the quantity, today's feed count and the consecutive weeks, each staying null
 * when the JSON omits it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCatInfo(
  var feedQuantity: Int? = null,
  var feedCatCountToday: Int? = null,//今日喂猫次数
  var continuousFeedWeeks: Int? = null//连续喂猫周数
)
