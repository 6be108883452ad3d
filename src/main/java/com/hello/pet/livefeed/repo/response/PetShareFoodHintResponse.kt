/*
 * Holds a single nullable DSL URL read from JSON, with unknown properties ignored.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetShareFoodHintResponse {
    var dslUrl: String? = null
}
