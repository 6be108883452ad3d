/*
 * Payment request data for a love-coin purchase plus the link, image and text used to share it;
 * every field is nullable and starts unset.
 */
package com.hello.pet.support.entity

class HybridLoveCoinPayInfo {
    var payMethod: String? = null
    var productId //产品id
            : String? = null
    var coinAmount // 爱币数量
            : Int? = null
    var callbackUrl: String? = null
    var payTitle //支付标题
            : String? = null
    var orderId: String? = null

    // 分享爱心币所用的链接、图片、标题、描述与来源
    var shareUrl: String? = null
    var imageUrl: String? = null
    var title: String? = null
    var desc: String? = null
    var source: String? = null
}
