/*
 * Pairs a key with an untyped map payload; both stay null when absent.
 */
package com.pet.virtual.main.net

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchResult(
    var dslKey: String? = null,
    var dslData: HashMap<String,Any>? = null
)
