/*
 * Passes the response data straight to the callback on the caller's thread, without checking
 * whether the response succeeded.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * 回调接口返回的用户信息
 */
suspend fun PetUserRelativeDataService.deliverUserInfo(
    callback: (PetUserInfo?) -> Unit,
    res: HiResponse<PetUserInfo>
) {
    callback.invoke(
        res.data
    )
}
