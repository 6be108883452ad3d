/*
 * Delivers the outcome of a user-info request stored in a shared reference. It passes SUCCESS or
 * FAILED according to the response's flag, with its data either way.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.service.model.PetUserInfo
import kotlin.jvm.internal.Ref

internal class UserInfoResultCallback(
    private val res: Ref.ObjectRef<HiResponse<PetUserInfo>?>,
    private val callback: (PetServiceResult, PetUserInfo?) -> Unit
) : () -> Unit {

    override fun invoke() {
        // The reference must be filled before invoke, since a null element makes !! throw
        // NullPointerException.
        if (res.element!!.isSuccess) {
            callback.invoke(PetServiceResult.SUCCESS, res.element!!.data)
        } else {
            callback.invoke(PetServiceResult.FAILED, res.element!!.data)
        }
    }
}
