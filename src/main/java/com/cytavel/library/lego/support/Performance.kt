package com.cytavel.library.lego.support

import android.os.SystemClock
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.utils.logInfo

/** Times a page's fetch and composition and tells the page's callback as they happen. */
class Performance(private val recyclerView: LegoRecyclerView, private val pageKey: String) {

    private var callback: LegoCallback? = null
    private val start = SystemClock.uptimeMillis()
    private var composeStart = 0L

    fun setCallback(callback: LegoCallback?) {
        this.callback = callback
    }

    fun getCallback(): LegoCallback? = callback

    fun onFetchEnd() = logInfo("legoPerf", pageKey, "fetch", SystemClock.uptimeMillis() - start)

    fun onComposeStart() {
        composeStart = SystemClock.uptimeMillis()
        callback?.onStartComposeData()
    }

    fun onParseEnd() = logInfo("legoPerf", pageKey, "parse", SystemClock.uptimeMillis() - composeStart)

    /** The page is composed: its callback hears it once the list has laid the cards out. */
    fun onComposeEnd() {
        callback?.onDataDispatchFinish()
        recyclerView.post { callback?.onPageVisible() }
    }
}
