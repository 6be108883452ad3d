package com.cytavel.identityverify.model

/** What the check page sends back (sendAuthResult): "success" or another result, and the token. */
class IdentityAuthResult(var authResult: String? = null, var authToken: String? = null)
