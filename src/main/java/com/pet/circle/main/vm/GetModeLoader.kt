package com.pet.circle.main.vm

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleGetModeRequest
import com.pet.circle.main.entity.PetCircleGetModeResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.getModeLoader(
    userId: String,
    action: (PetCircleGetModeResp?) -> Unit,
) {
    val req = PetCircleGetModeRequest(userId)
    // Suspends until the response arrives; the request carries only the user id.
    val resp = PetCircleApiService.instance().getModeList(req).awaitHiResponse()
    // The action runs in a new coroutine on Dispatchers.Main, so it can run after this returns.
    launch(Dispatchers.Main) {
        getModeCallback(resp, action)
    }
}
