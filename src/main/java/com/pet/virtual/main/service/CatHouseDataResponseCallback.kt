/*
 * Handles a fresh cat-house response. On success, it stores the data in the service cache only
 * while isHostState holds for the given user, then reports SUCCESS. On failure, it reports FAILED
 * with whatever data the response carries.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.entity.AdoptProgressResult

/**
 * 查询猫舍新数据回调
 */
internal class CatHouseDataResponseCallback(
    private val res: HiResponse<AdoptProgressResult>,
    private val service: PetUserRelativeDataService,
    private val userId: String,
    private val callback: ((PetServiceResult, AdoptProgressResult?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            if (service.isHostState(userId)) {
                service.cacheCatHouseData(res.data)  //添加缓存数据
            }
            // The cache is written before the callback runs, and a null callback still lets
            // caching happen.
            callback?.invoke(PetServiceResult.SUCCESS, res.data)
        } else {
            callback?.invoke(PetServiceResult.FAILED, res.data)
        }
    }
}
