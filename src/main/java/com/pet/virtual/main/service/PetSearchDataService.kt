/*
 * Queries pet-search progress and search results over HTTP and delivers each outcome to a caller
 * callback on the main thread. Each query launches a coroutine in a private PetScope, awaits the
 * call from the SearchNetService fetched once at construction, then hands off through
 * runOnUIThread. Failures still pass any data the response carried. routerInService ignores every
 * action.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.net.SearchNetClient
import com.pet.virtual.main.net.SearchNetService
import com.pet.virtual.main.net.SearchResultEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 寻宠：搜索数据服务
 */
class PetSearchDataService : IPetDataService, IPetSearchDataService {

    companion object {
        /**
         * Returned by getServiceName to identify this service.
         */
        const val PET_SEARCH_SERVICE = "PET_SEARCH_SERVICE"
    }

    private val searchHttpService: SearchNetService = SearchNetClient.fetchSearchService()

    private val petScope = PetScope()

    override fun routerInService(
        action: String?,
        params: Map<String, Any>?,
        callback: IPetRequestCallback?
    ) {

    }

    override fun getSearchProcessInfo(
        req: SearchProcessRequest,
        callback: (PetServiceResult, SearchProcessEntity?) -> Unit
    ) {
        // The caller returns at once, and the callback fires later.
        petScope.launch {
            val call = searchHttpService.querySearchProcess(req)
            val response = call.awaitHiResponse()
            runOnUIThread {
                // Data is passed on failure too, so callers must check the result flag rather than
                // rely on null data.
                if (response.isSuccess) callback(PetServiceResult.SUCCESS, response.data)
                else {
                    callback(PetServiceResult.FAILED, response.data)
                }
            }
        }
    }

    override fun getSearchResultInfo(
        req: SearchResultRequest,
        callback: (PetServiceResult, SearchResultEntity?, String?) -> Unit
    ) {
        petScope.launch {
            //返回参数包括失败也包括成功
            val call = searchHttpService.querySearchResult(req)
            var response = call.awaitHiResponse()
            runOnUIThread {
                // Success sends a null message, while failure forwards response.msg so callers can
                // show the server's reason.
                if (response.isSuccess) callback(PetServiceResult.SUCCESS, response.data, null)
                else {
                    callback(PetServiceResult.FAILED, response.data, response.msg)
                }
            }
        }
    }

    private fun runOnUIThread(callback: () -> Unit) {
        // Starts a new coroutine on Dispatchers.Main, so callbacks may touch the UI.
        petScope.launch(context = Dispatchers.Main) {
            callback()
        }
    }

    override fun getServiceName(): String {
        return PET_SEARCH_SERVICE
    }

}
