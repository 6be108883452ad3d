package com.cytavel.startupprotect.grey

/** Where a grey switch reads its value when the version range does not hit (config center, A/B). */
interface GreyConfigInterface {
    fun resolveString(message: StartupGreyMessage, defaultValue: String): String?
    fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number?
    fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean?
}
