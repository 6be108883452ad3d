package com.cytavel.logger.helper

/** The log switches (set from the config centre; all off by default: plain file logging). */
object HelloLogConfigHelper {
    @Volatile
    @JvmStatic
    var mpassEnabled = false

    @Volatile
    @JvmStatic
    var mmapEnabled = false

    @Volatile
    @JvmStatic
    var userTravelEnabled = false

    @JvmStatic
    fun isMpassEnabled(): Boolean = mpassEnabled

    @JvmStatic
    fun isMmapEnabled(): Boolean = mmapEnabled

    @JvmStatic
    fun isUserTravelEnabled(): Boolean = userTravelEnabled
}
