package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PageInfo(
    var curPage: String? = null,
    var pageSize: String? = null,
    var total: String? = null,
    var pages: String? = null
)
