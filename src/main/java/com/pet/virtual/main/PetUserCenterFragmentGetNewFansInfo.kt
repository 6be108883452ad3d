/*
 * Callback that takes optional user config data and does nothing with it.
 */
package com.pet.virtual.main

import com.pet.virtual.main.service.model.PetUserConfigInfoData

internal val getNewFansInfo: (PetUserConfigInfoData?) -> Unit = {

    }
