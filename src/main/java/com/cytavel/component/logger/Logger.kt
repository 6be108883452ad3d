/*
 * Fans each log call out to the registered destinations. Every level helper builds one LogMsgModel
 * through log and hands it to each destination in turn. The destination list is shared state,
 * locked by add, remove and the snapshot in log.
 */
package com.cytavel.component.logger

import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

/** The app log: every line goes to every added destination (console, file...). */
object Logger {
    const val TAG = "HelloLogger"

    private val destinations = mutableListOf<BaseDestination>()

    @JvmStatic
    fun addDestination(destination: BaseDestination) {
        // Adding the same destination twice keeps one entry, so it receives each line once.
        synchronized(destinations) { if (!destinations.contains(destination)) destinations.add(destination) }
    }

    @JvmStatic
    fun removeDestination(destination: BaseDestination) {
        synchronized(destinations) { destinations.remove(destination) }
    }

    @JvmStatic
    fun log(level: LogLevel, tag: String?, message: String?) {
        // A null tag becomes TAG and a null message the text "null", because LogMsgModel takes
        // non-null strings.
        val model = LogMsgModel(level, tag ?: TAG, message ?: "null")
        // Iterating a copy lets destinations be added or removed meanwhile, and keeps the lock
        // released while destinations write.
        val list = synchronized(destinations) { destinations.toList() }
        for (d in list) {
            try {
                d.receive(model)
            } catch (e: Exception) {
                // a failing destination must not break the caller or the other destinations
            }
        }
    }

    @JvmStatic
    fun v(tag: String?, message: String?) = log(LogLevel.VERBOSE, tag, message)

    @JvmStatic
    fun d(tag: String?, message: String?) = log(LogLevel.DEBUG, tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?) = log(LogLevel.INFO, tag, message)

    /** Untagged. */
    @JvmStatic
    fun i(message: String?) = i(null, message)

    @JvmStatic
    fun w(tag: String?, message: String?) = log(LogLevel.WARNING, tag, message)

    @JvmStatic
    fun warn(tag: String?, message: String?) = w(tag, message)

    @JvmStatic
    fun e(tag: String?, message: String?) = log(LogLevel.ERROR, tag, message)

    /** Untagged. */
    @JvmStatic
    fun e(message: String?) = e(null, message)
}
