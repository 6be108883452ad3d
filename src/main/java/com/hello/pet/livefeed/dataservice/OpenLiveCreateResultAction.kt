/*
 * Passes the outcome of an open-live create request to a callback as its success flag, message and
 * data, all read from the response when invoked.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.cytavel.networking.http.core.HiResponse

internal class OpenLiveCreateResultAction(
    private val callback: (Boolean, String, PetOpenLiveCreateResponse) -> Unit,
    private val res: HiResponse<PetOpenLiveCreateResponse>
) : () -> Unit {
    override fun invoke() {
        callback(res.isSuccess, res.msg, res.data)
    }
}
