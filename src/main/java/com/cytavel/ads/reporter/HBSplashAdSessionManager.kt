/*
 * Keeps up to five splash sessions in an LruCache keyed by session id so they can be looked up
 * later. Sessions remove themselves when they end.
 */
package com.cytavel.ads.reporter

import android.util.LruCache

object HBSplashAdSessionManager {

    private val lruSessionMapWithId: LruCache<String, HBSplashAdSession> = LruCache(5)

    /**
     * Starts the session's timeline but does not cache it; call recordSessionWithId before relying
     * on findSessionWithId.
     */
    fun startSession(impid: String, adsLoadType: Int): HBSplashAdSession {
        val session = HBSplashAdSession(impid, adsLoadType)
        session.doStartLoadSplash()
        return session
    }

    fun findSessionWithId(sessionId: String?): HBSplashAdSession? {
        if (sessionId.isNullOrBlank()) return null
        return lruSessionMapWithId[sessionId]
    }

    fun clear() {
        try {
            lruSessionMapWithId.evictAll()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun remove(id: String?) {
        if (id.isNullOrBlank()) return
        try {
            lruSessionMapWithId.remove(id)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun recordSessionWithId(session: HBSplashAdSession) {
        // Adding a sixth session evicts the least recently used one; an existing id is replaced by
        // the new entry.
        lruSessionMapWithId.put(session.sessionId, session)
    }
}
