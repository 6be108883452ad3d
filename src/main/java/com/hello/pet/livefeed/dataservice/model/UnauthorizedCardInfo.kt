/*
 * Mutable holder for a card's image URLs and texts, bound from JSON by Jackson.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UnauthorizedCardInfo {
    /**
     * Fields missing from the JSON stay null.
     */
    var backgroundImageUrl: String? = null
    var cityIconImageUrl: String? = null
    var title: String? = null
    var applyText: String? = null
    var buttonText: String? = null
}
