/*
 * Jackson-mapped search response holding paging, results, tabs and the selected tab index; unknown
 * fields skipped.
 */
package com.pet.virtual.main.net

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchResultEntity(
        var page: Page? = null,
        var resultList: ArrayList<SearchResult> = arrayListOf(),
        var tabList: ArrayList<SearchTab> = arrayListOf(),
        var tabIndex: Int? = -1)
