/*
 * Passes the response data to the action when the call succeeded, and null otherwise, so callers
 * get one nullable result.
 */
package com.pet.circle.main.vm

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.entity.PetCircleGetModeResp

internal fun getModeCallback(
    it: HiResponse<PetCircleGetModeResp>,
    action: (PetCircleGetModeResp?) -> Unit,
) {
    if (it.isSuccess) {
        action(it.data)
    } else {
        action(null)
    }
}
