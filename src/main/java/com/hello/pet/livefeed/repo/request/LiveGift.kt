/*
 * A gift entry whose three fields all start null; Jackson skips unknown fields.
 */
package com.hello.pet.livefeed.repo.request

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋礼物对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveGift() {
    var id: String? = null
    var coinNum: Int? = null
    var num: Int? = null
}
