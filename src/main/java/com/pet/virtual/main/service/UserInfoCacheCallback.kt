/*
 * Defers delivering a cached user profile held in a shared reference. When invoked it passes CACHE
 * with the profile if one is present, otherwise FAILED with null.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.service.model.PetUserInfo
import kotlin.jvm.internal.Ref

internal class UserInfoCacheCallback(
    private val userInfo: Ref.ObjectRef<PetUserInfo?>,
    private val callback: (PetServiceResult, PetUserInfo?) -> Unit
) : () -> Unit {

    override fun invoke() {
        // The reference is read on invoke, not at construction, so later assignments by the caller
        // are seen.
        if (userInfo.element != null) {
            callback.invoke(PetServiceResult.CACHE, userInfo.element)
        } else {
            callback.invoke(PetServiceResult.FAILED, userInfo.element)
        }
    }
}
