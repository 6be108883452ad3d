/*
 * Jackson-parsed content of an e-commerce block: a type, an optional video or image, scrolling
 * text, music, and products including the one being explained.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetECBlockInfo {
  /**
   * This falls back to ECBlockType.PRODUCT when JSON omits the type.
   */
  var type: Int = ECBlockType.PRODUCT
  var videoObj: PetECVideo? = null
  var imageObj: PetECImage? = null
  var horseRaceLamp: MutableList<String>? = null // 滚动公告文案
  var backgroundMusicUrl: String? = null // 背景音乐
  var products: MutableList<PetECProduct>? = null // 商品列表
  var explainProduct: PetECProduct? = null // 正在讲解的商品
}
