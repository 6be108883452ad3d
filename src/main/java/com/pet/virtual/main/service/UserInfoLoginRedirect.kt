/*
 * When invoked, reports FAILED with whatever user data the shared response holds, possibly null,
 * then opens the login route.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.service.model.PetUserInfo
import kotlin.jvm.internal.Ref

internal class UserInfoLoginRedirect(
    private val callback: (PetServiceResult, PetUserInfo?) -> Unit,
    private val res: Ref.ObjectRef<HiResponse<PetUserInfo>?>,
    private val service: PetUserRelativeDataService
) : () -> Unit {

    override fun invoke() {
        callback.invoke(PetServiceResult.FAILED, res.element?.data)
        // Navigation follows the callback, so the caller handles the failure before the login
        // route is requested.
        HelloRouter.openPath(service.applicationContext, "/user/login")
    }
}
