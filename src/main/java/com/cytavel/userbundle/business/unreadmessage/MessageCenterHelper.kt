package com.cytavel.userbundle.business.unreadmessage

import android.content.Context

/** Message centre set-up at module start: a fresh session has no unread state. */
object MessageCenterHelper {
    @JvmStatic
    var appContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
        MessageReposity.reset()
    }
}
