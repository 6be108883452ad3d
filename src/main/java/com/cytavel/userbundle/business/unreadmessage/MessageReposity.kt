package com.cytavel.userbundle.business.unreadmessage

import android.content.Context

/** Unread-message state of the logged-in user: the count in memory and the cached first page. */
object MessageReposity {
    private const val SP_NAME = "sp_im_cache"

    @JvmStatic
    @Volatile
    var unreadCount = 0

    /** Forgets the session's unread state (logout, login as someone else). */
    @JvmStatic
    fun reset() {
        unreadCount = 0
    }

    /** All read: no unread count and no cached message page. */
    @JvmStatic
    fun clearUnreadCache(context: Context?) {
        unreadCount = 0
        context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }
}
