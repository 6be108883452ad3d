package com.cytavel.router.register

/** Holds the app's router settings: the scheme/host path routes are built under. */
class HelloRouterRegister private constructor() {
    /** Null until the app registers one; path routes are then plain paths. */
    var routerHost: RouterHost? = null

    companion object {
        private val instance = HelloRouterRegister()

        @JvmStatic
        fun getInstance(): HelloRouterRegister = instance
    }
}
