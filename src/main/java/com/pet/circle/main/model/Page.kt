/*
 * JSON paging flag; hasNext stays null when absent, and unknown fields are ignored.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Page(
    var hasNext:Int? = null
)
