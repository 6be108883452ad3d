/*
 * Retrofit calls for search: each POSTs its request object as the body and returns an unstarted
 * Call wrapping a HiResponse, so the caller decides whether to execute or enqueue it; suggestions
 * yield a SearchProcessEntity, results a SearchResultEntity.
 */
package com.pet.virtual.main.net

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Search gateway actions: suggestions while typing, and the tabbed results.
 */
interface SearchNetService {
    @POST
    fun querySearchProcess(@Body request: SearchProcessRequest): Call<HiResponse<SearchProcessEntity>>

    @POST
    fun querySearchResult(@Body request: SearchResultRequest): Call<HiResponse<SearchResultEntity>>
}
