package com.cytavel.identityverify

/** Outcome of the H5 identity check; authToken is what the page handed back (the login carries it on). */
interface IdentityVerifyListener {
    fun onSuccess(authToken: String?)

    fun onFail(authToken: String?)
}
