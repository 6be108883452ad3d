package com.cytavel.userbundle.business.ThirdAuth.listener

/** Told when a partner authorization could not be had. */
interface UserThirdAuthListener {
    fun onFailure(message: String?)
}
