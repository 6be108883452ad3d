package com.cytavel.httpdns.cache

/** The HTTP DNS settings: on or off, and where resolved hosts are kept. */
object BeaconConfig {
    @JvmStatic
    var enabled: Boolean = true

    /** The JSON file SimpleDiskHelper keeps hosts in. */
    @JvmStatic
    var cacheFilePath: String? = null

    @JvmStatic
    var diskHelper: BeaconDiskHelper? = null
}
