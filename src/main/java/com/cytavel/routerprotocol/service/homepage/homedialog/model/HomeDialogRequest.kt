package com.cytavel.routerprotocol.service.homepage.homedialog.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The home page's dialogs configured on the server for this user, in their order. */
@ActionValue("platform.homepage.popupWindow")
class HomeDialogRequest : BaseApiModel()

interface HomeDialogService {
    @POST
    fun loadHomeDialogs(@Body request: HomeDialogRequest): Call<HiResponse<List<HomeDialogEntity>>>
}

/** Asks the server for the home dialogs and runs this chain on them, lowest weight first. */
fun HomeDialogChainHandler.requestHomeDialogs() {
    HomeDialogTracker.reportRequestStart()
    GlobalScope.launch(Dispatchers.Main) {
        val response = FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(HomeDialogService::class.java).loadHomeDialogs(HomeDialogRequest()).awaitHiResponse()
        if (response.isSuccess) {
            submitEntities(response.data?.sortedBy { it.weight?.toIntOrNull() ?: Int.MAX_VALUE })
        }
    }
}
