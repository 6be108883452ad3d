/*
 * Describes one entry of the nested gift list, parsed by Jackson with unknown properties ignored.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LiveRondaGiftDTOS {
  var id: String? = null // 礼物ID
  var giftImage: String? = null
  var giftName: String? = null
  var coinNum: Int? = null
  var coinNumStr: String? = null
  var scene: Int? = null
  /**
   * This is non-null and starts at 0 when JSON omits it.
   */
  var sendNumber: Int = 0 // 礼物数量
  var isClicked: Boolean? = null
  var runnable: Runnable? = null
}
