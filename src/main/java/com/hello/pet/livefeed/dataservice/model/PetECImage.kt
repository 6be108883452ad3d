/*
 * Image with a click target; strings default to empty and linkType to 1.
 */
package com.hello.pet.livefeed.dataservice.model

class PetECImage {
  var url: String = "" // 图片URL
  var linkType = 1 // 点击的链接类型
  var linkUrl: String = ""
}
