/*
 * Callback-style search data API. Each call takes a request and reports a PetServiceResult
 * together with a nullable entity; the result query's callback also receives a nullable String.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.net.SearchResultEntity

/**
 * Search data service ("PET_SEARCH_SERVICE"): suggestions for a typed keyword and result pages.
 */
interface IPetSearchDataService {
    fun getSearchProcessInfo(req: SearchProcessRequest, callback: (PetServiceResult, SearchProcessEntity?) -> Unit)

    fun getSearchResultInfo(req: SearchResultRequest, callback: (PetServiceResult, SearchResultEntity?, String?) -> Unit)
}
