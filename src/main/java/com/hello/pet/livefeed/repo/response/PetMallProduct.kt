/*
 * Holds a mall product's id, item id and click URL as nullable fields, read from JSON with unknown
 * properties skipped.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetMallProduct(
    var id: String? = null,
    var itemId: String? = null,
    var clickUrl: String? = null
)
