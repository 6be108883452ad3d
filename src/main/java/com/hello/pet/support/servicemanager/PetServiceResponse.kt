package com.hello.pet.support.servicemanager

import android.util.Log
import com.cytavel.networking.http.core.HiResponse

/**
 * True when the gateway answered with success; a failed reply is logged with its code and
 * message.
 */
fun processResponse(response: HiResponse<*>?): Boolean {
    if (response == null) return false
    if (!response.isSuccess) {
        Log.w("PetService", "request failed, code=${response.code}, msg=${response.msg}")
    }
    return response.isSuccess
}

/** True when the gateway reply is a success (a failure is logged like [processResponse]). */
fun HiResponse<*>?.isSuccessful(): Boolean = processResponse(this)
