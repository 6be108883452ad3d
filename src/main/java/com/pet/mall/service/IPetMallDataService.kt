/*
 * Declares the mall data operations, named like three of MallNetService's calls. Results come
 * through callbacks rather than return values.
 */
package com.pet.mall.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.mall.service.model.MallBindInfo

interface IPetMallDataService {
    /**
     * The callback gets a PetServiceResult plus a nullable Int and String.
     */
    fun bindMallUserAccount(
        thirdToken: String?,
        origin: Int?,
        callback: (PetServiceResult, Int?, String?) -> Unit
    )

    /**
     * The callback also gets a nullable MallBindInfo.
     */
    fun checkMallStatus(
        origin: Int?,
        callback: (PetServiceResult, MallBindInfo?, Int?, String?) -> Unit
    )

    /**
     * The callback gets only a PetServiceResult.
     */
    fun bindUserOutAccount(
        userNewId: String?,
        yzOpenId: String?,
        callback: (PetServiceResult) -> Unit
    )
}
