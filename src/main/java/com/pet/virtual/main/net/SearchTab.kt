/*
 * Jackson-mapped search tab name and index, ignoring unknown fields.
 */
package com.pet.virtual.main.net

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchTab(
        var tabName: String = "",
        var tabIndex: Int? = 0)
