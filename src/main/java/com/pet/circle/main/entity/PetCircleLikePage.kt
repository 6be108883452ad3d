/*
 * Paging metadata held as nullable strings that default to empty, so numeric and hasNext values
 * need parsing before use.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleLikePage(

        var curPage: String?="",

        var pageSize: String?="",

        var total: String?="",

        var pages: String?="",

        var hasNext: String?=""
)
