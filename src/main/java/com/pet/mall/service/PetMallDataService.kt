/*
 * Serves mall account operations to callers through callbacks: binding an outside account ID,
 * binding with a third-party token, and querying bind status. Each operation launches a coroutine
 * in a single shared scope and builds a request object from its nullable arguments. It gets the
 * mine service from MallNetClient, suspends until the HTTP response arrives, and maps isSuccess to
 * SUCCESS or FAILED. The scope is the only state shared between calls.
 */
package com.pet.mall.service

import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.CheckMallStatusRequest
import com.pet.mall.request.MallAccountRequest
import com.pet.mall.request.YouZanAccountRequest
import com.pet.mall.service.model.MallBindInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @desc: 商城数据请求服务
 */
class PetMallDataService : IPetDataService, IPetMallDataService {

    /**
     * Every request is launched in this one scope, so all three calls share its dispatcher and
     * lifetime.
     */
    private val petScope = PetScope()

    /**
     * 绑定有赞外部账号
     *
     * @param yzOpenId 有赞的openID
     */
    override fun bindUserOutAccount(
        userNewId: String?,
        yzOpenId: String?,
        callback: (result: PetServiceResult) -> Unit
    ) {
        // Unlike the other two operations, this callback is not moved to Dispatchers.Main, so it
        // runs on whatever context petScope dispatches to.
        petScope.launch {
            val mineService = MallNetClient.fetchMineService()
            val request = YouZanAccountRequest()
            request.userNewId = userNewId
            request.yzOpenId = yzOpenId
            val bindUserOutAccount = mineService.bindUserOutAccount(request)
            val response = bindUserOutAccount.awaitHiResponse()
            // Only the success flag reaches the caller here; the response code and message are
            // dropped.
            if (response.isSuccess) {
                callback(PetServiceResult.SUCCESS)
            } else {
                callback(PetServiceResult.FAILED)
            }
        }
    }

    /**
     * 绑定有赞账号
     *
     * @param thirdToken 第三方服务提供token
     */
    override fun bindMallUserAccount(
        thirdToken: String?,
        origin: Int?,
        callback: (
            result: PetServiceResult,
            code: Int?,
            msg: String?,
        ) -> Unit
    ) {
        petScope.launch {
            val mineService = MallNetClient.fetchMineService()
            val request = MallAccountRequest()
            request.thirdToken = thirdToken
            request.origin = origin
            val bindUserAccountCall = mineService.bindMallUserAccount(request)
            val response = bindUserAccountCall.awaitHiResponse()
            // The result is handed over on the main dispatcher, so callers can touch UI directly
            // inside the callback.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    callback(PetServiceResult.SUCCESS, response.code, response.msg)
                } else {
                    callback(PetServiceResult.FAILED, response.code, response.msg)
                }
            }
        }
    }

    override fun checkMallStatus(
        origin: Int?,
        callback: (
            result: PetServiceResult,
            data: MallBindInfo?,
            code: Int?,
            msg: String?,
        ) -> Unit
    ) {

        petScope.launch {
            val service = MallNetClient.fetchMineService()
            val request = CheckMallStatusRequest()
            request.origin = origin

            val response = service.checkMallStatus(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // The response data is forwarded in both branches, so callers get it even on
                // FAILED and must handle it being null.
                if (response.isSuccess) {
                    callback(PetServiceResult.SUCCESS, response.data, response.code, response.msg)
                } else {
                    callback(PetServiceResult.FAILED, response.data, response.code, response.msg)
                }
            }
        }
    }

    override fun routerInService(
        action: String?,
        params: Map<String, Any>?,
        callback: IPetRequestCallback?
    ) {
    }

    override fun getServiceName(): String {
        // A constant identifier for this service, returned unchanged on every call.
        return "MALL_DATESERVICE"
    }
}
