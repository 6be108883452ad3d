/*
 * Product entry in the e-commerce block; non-null fields default to empty or zero, and shopName
 * maps origin to a store label.
 */
package com.hello.pet.livefeed.dataservice.model

class PetECProduct {
  /**
   * This is computed on each read from origin; for example, origin 2 gives 京东, while 0 or any
   * unlisted code falls back to 街猫.
   */
  val shopName: String
    get() {
      return when(origin) {
        1 -> "淘宝"
        2 -> "京东"
        3 -> "拼多多"
        4 -> "抖音"
        else -> "街猫"
      }
    }
  var id: String = ""
  var title: String = ""
  var thirdId: String = ""
  var categoryId: String = ""
  var origin = 0 // 商品来源 1：淘宝 2：京东 3：拼多多 4：抖音
  var loveCoin = 0 // 爱心币数量
  var price: Float = 0f
  var volume = 0 // 销量数量
  var displayStatus = 0 // 展示状态
  var pictUrl: String = ""
  var itemUrl: String = ""
  var clickUrl: String = "" // 点击的URL
  /**
   * This is the only nullable field, so a missing coupon stays null rather than 0.
   */
  var couponAmount: Int? = null
  var finalPromotionPrice: Float = 0f
  var incomeRate: Float = 0f // 佣金比例
  var shopTitle: String = ""
  var explainStatus = 0 // 讲解状态
  var itemId: String = ""
}
