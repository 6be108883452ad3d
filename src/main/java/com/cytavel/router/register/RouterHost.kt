package com.cytavel.router.register

/** The scheme and host that path routes are built under (e.g. scheme "cytavel"). */
data class RouterHost(val scheme: String, val host: String)
