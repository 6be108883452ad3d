/*
 * Invokes the callback with null at once, on the caller's thread.
 */
package com.pet.virtual.main.service

import com.pet.virtual.main.service.model.PetUserInfo

/**
 * 回调null
 */
suspend fun PetUserRelativeDataService.notifyUserInfoEmpty(callback: (PetUserInfo?) -> Unit) {
    callback.invoke(
        null
    )
}
