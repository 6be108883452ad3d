package com.cytavel.magiccube.v2.net.request

/** The common fields of a card's data request; the token is the signed-in user's, null when signed out. */
open class MagicRequest {
    var token: String? = null
}
