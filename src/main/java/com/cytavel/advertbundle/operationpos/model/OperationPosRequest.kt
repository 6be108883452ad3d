package com.cytavel.advertbundle.operationpos.model

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/** The items of one position, named by its module and index there. */
@ActionValue("platform.operation.pos")
class OperationPosRequest(val moduleId: String, val index: Int, val bikeType: Int) : BaseApiModel()

/** Loads this position's items and lets [bind] show them (only when there are some), then tells [back]. */
internal fun OperationPos.loadItems(scope: CoroutineSupport, back: LoadCallBack?, bind: (List<BottomBannerItems>) -> Unit) {
    scope.launch {
        val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
            .loadOperationPos(OperationPosRequest(moduleId, index, bikeType)).awaitHiResponse()
        if (response.isSuccess) {
            response.data?.takeIf { it.isNotEmpty() }?.let(bind)
            back?.onLoadSuccess(this@loadItems)
        } else {
            back?.onLoadFailed(response.code, response.msg)
        }
    }
}
