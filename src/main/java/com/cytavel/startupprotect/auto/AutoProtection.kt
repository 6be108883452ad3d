package com.cytavel.startupprotect.auto

import android.content.Context
import android.os.Looper

/** Told of the exceptions automatic protection catches. */
abstract class ExceptionHandler {
    abstract fun onUncaughtExceptionHappened(thread: Thread, e: Throwable, ignoreHandle: Boolean)
    protected abstract fun onMayBeBlackScreen(e: Throwable)
    protected abstract fun onBandageExceptionHappened(thread: Thread, e: Throwable)
    protected abstract fun onEnterSafeMode()

    internal fun dispatch(thread: Thread, e: Throwable) {
        if (thread === Looper.getMainLooper().thread) onMayBeBlackScreen(e)
        onUncaughtExceptionHappened(thread, e, true)
    }
}

/** Installs the handler for uncaught exceptions; the previous handler still runs after it. */
object AutoProtection {
    @JvmStatic
    fun install(context: Context, handler: ExceptionHandler) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            handler.dispatch(t, e)
            previous?.uncaughtException(t, e)
        }
    }
}
