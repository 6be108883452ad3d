package com.cytavel.ads.reporter

import android.util.LruCache

/** The reward ad sessions of one ad view: at most 5 by id, the least recently used evicted first. */
class HBRewardAdSessionManager {
    private val sessions = LruCache<String, HBRewardAdSession>(5)

    /** Starts and keeps a session; the stack's data goes into its first node. */
    fun startSession(impid: String, stack: List<IHBAdsSessionStackInfo>?, loadType: Int): HBRewardAdSession {
        val session = HBRewardAdSession(this, impid, loadType)
        session.injectPreSessionStack(stack)
        session.doStartLoadAds()
        sessions.put(session.sessionId, session)
        return session
    }

    fun findSession(sessionId: String?): HBRewardAdSession? =
        if (sessionId.isNullOrBlank()) null else sessions[sessionId]

    fun remove(sessionId: String?) {
        if (!sessionId.isNullOrBlank()) sessions.remove(sessionId)
    }

    fun clear() = sessions.evictAll()
}
