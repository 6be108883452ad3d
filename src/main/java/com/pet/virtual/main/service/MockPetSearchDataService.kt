/*
 * Serves search data through two paths. getSearchProcessInfo launches a coroutine in petScope,
 * waits for the HTTP reply from searchHttpService, then hops to the main thread through
 * runOnUIThread to invoke the callback. getSearchResultInfo ignores its request, parses a fixed
 * JSON string with Gson and calls back at once on the caller's thread. routerInService does
 * nothing, and getServiceName exposes the PET_SEARCH_SERVICE key.
 */
package com.pet.virtual.main.service

import com.google.gson.Gson
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.net.SearchNetClient
import com.pet.virtual.main.net.SearchResultEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements both the generic data-service contract and the search-specific one; it is identified
 * by the name returned from getServiceName.
 */
class MockPetSearchDataService : IPetDataService,IPetSearchDataService {
    companion object {
        const val PET_SEARCH_SERVICE = "PET_SEARCH_SERVICE"
    }

    /**
     * Created once per instance and reused for every process query.
     */
    private val searchHttpService = SearchNetClient.fetchSearchService()
    /**
     * A single scope shared by the network coroutine and the main-thread hop in runOnUIThread.
     */
    private var petScope = PetScope()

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
        petScope.launch {
            // The reply is awaited inside the launched coroutine, so getSearchProcessInfo returns
            // before the callback fires.
            val response = searchHttpService.querySearchProcess(req)
                .awaitHiResponse()
            // The callback is delivered on the main dispatcher, so UI code can use it directly.
            runOnUIThread {
                if (response.isSuccess) {
                    callback(PetServiceResult.SUCCESS, response.data)
                } else {
                    // response.data is passed even on failure, so callers must check the result
                    // code before relying on the entity, which may be null.
                    callback(PetServiceResult.FAILED, response.data)
                }
            }
        }

    }

    /**
     * Ignores req and always reports SUCCESS with a null message, synchronously on the caller's
     * thread.
     */
    override fun getSearchResultInfo(
        req: SearchResultRequest,
        callback: (PetServiceResult, SearchResultEntity?, String?) -> Unit
    ) {
        // mock 数据
        var json = """{
        "tabList":[
            {
                "type":"zongh",
                "dslKey":"",
                "name":"综合"
            },
            {
                "type":"maowu",
                "dslKey":"",
                "name":"猫屋"
            }
        ],
        "resultList":[
            {
                "dslKey":"maowu",
                "dslData":{
                    "page":{
                        "curPage":1,
                        "pageSize":1,
                        "pages":1,
                        "total":1
                    },
                    "records":[
                        {
                            "id":1,
                            "catHouseName":"",
                            "hasCat":1,
                            "coverImage":"",
                            "address":"",
                            "distance":"",
                            "labelList":[
                                "1",
                                "2"
                            ],
                            "subscribeInfo":""
                        }
                    ]
                }
            }
        ]
    }
"""
        // A new Gson per call maps the JSON keys onto SearchResultEntity. The data yields two tabs
        // and one result group holding a single record on page 1.
        var resp = Gson().fromJson(json, SearchResultEntity::class.java)

        callback(PetServiceResult.SUCCESS, resp, null)
    }


    /**
     * Dispatches through Dispatchers.Main, so the block runs later on the main thread even when
     * already called from it.
     */
    private fun runOnUIThread(callback:()->Unit){
        petScope.launch(Dispatchers.Main){
            callback()
        }
    }

    /**
     * Returns the constant key, matching PET_SEARCH_SERVICE, that identifies this service.
     */
    override fun getServiceName(): String {
        return PET_SEARCH_SERVICE
    }

}
