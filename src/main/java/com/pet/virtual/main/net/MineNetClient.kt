package com.pet.virtual.main.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.pet.virtual.main.model.MineService

/**
 * Gateway client of the user center: each call creates a MineService proxy from the PET Retrofit.
 */
object MineNetClient {
    @JvmStatic
    fun fetchMineService(): MineService =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(MineService::class.java)
}
