/*
 * Reports a cached cat-house result. A non-null value goes to the callback as CACHE; otherwise
 * FAILED is sent, and the second argument is then always null.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.entity.AdoptProgressResult

/**
 * 查询猫舍数据缓存回调
 */
internal class CatHouseDataCacheCallback(
    private val result: AdoptProgressResult?,
    private val callback: (PetServiceResult, AdoptProgressResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result != null) {
            callback.invoke(PetServiceResult.CACHE, result)
        } else {
            callback.invoke(PetServiceResult.FAILED, result)
        }
    }
}
