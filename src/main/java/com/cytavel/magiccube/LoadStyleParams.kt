package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.SessionResult

/** One request for a style: its url ([key]), its priority among waiters ([cost], lower first) and the session it reports to. */
class LoadStyleParams(val key: String, val cost: Long = 0, val session: SessionResult? = null) {
    /** When the load was asked for (ms). */
    var startTime: Long = 0
}
