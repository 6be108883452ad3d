package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision

/** What the host app hands the bundle library at start: its broadcast permissions. */
class MiddleBundleLibrary private constructor() {
    private var broadcastPermision: IBroadcastPermision? = null

    fun setBroadcastPermision(permision: IBroadcastPermision?) {
        broadcastPermision = permision
    }

    /** The permission of the app's own broadcasts (null until the host sets it: no limit). */
    fun getBroadcastPermission(): String? = broadcastPermision?.getAppInnerBroadcastPermission()

    /** The permission of the TCP message broadcasts the default receivers get. */
    fun getBaseReceiverPermission(): String? = broadcastPermision?.getTcpBroadcastPermission()

    companion object {
        @JvmField
        val INSTANCE = MiddleBundleLibrary()

        fun getInstance(): MiddleBundleLibrary = INSTANCE
    }
}
