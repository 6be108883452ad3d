package com.cytavel.magiccube.net

import javax.net.ssl.SSLSocketFactory

/** The socket factory of the card requests when a host sets its own (none does: the platform's is used). */
object SSLHelper {
    var factory: SSLSocketFactory? = null

    fun getSslSocketFactory(): SSLSocketFactory? = factory
}
