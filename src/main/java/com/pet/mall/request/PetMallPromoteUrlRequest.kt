/*
 * Holds the body for the promote URL request; unset fields go out as 0, 3 and "".
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ecommerce.promote.url")
@JsonIgnoreProperties(ignoreUnknown = true)
internal class PetMallPromoteUrlRequest : PetApiModel() {
    // 推广类型
    var promoteType: Int = 0

    // 来源
    var origin: Int = 3

    // 推广商品 id
    var itemId: String = ""
}
