/*
 * Describes a promotion card: picture, title and subtitle, an optional button with its text, a
 * link and its type, and a nested PetMallProduct, all nullable.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetPromotionContent(
    var pic: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var displayButton: Boolean? = null,
    var buttonText: String? = null,
    var linkType: Int? = null,
    var link: String? = null,
    var product: PetMallProduct? = null
)
