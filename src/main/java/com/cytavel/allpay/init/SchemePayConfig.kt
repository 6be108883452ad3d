package com.cytavel.allpay.init

/** The app's scheme a wallet app returns to after signing, and how often a sign result is polled. */
class SchemePayConfig {
    var scheme: String? = null
    var schemePath: String? = null
    var queryCount: Int = 5
}
