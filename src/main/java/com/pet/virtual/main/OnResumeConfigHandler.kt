/*
 * A no-op callback that ignores any config data passed to it.
 */
package com.pet.virtual.main

import com.pet.virtual.main.service.model.PetUserConfigInfoData

object OnResumeConfigHandler : (PetUserConfigInfoData) -> Unit {

    override fun invoke(petUserInfo: PetUserConfigInfoData) {

    }
}
