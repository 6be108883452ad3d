package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

/**
 * Where log lines go. Lines below [level] are dropped; the others pass the interceptors and are
 * written (by default: handed to output).
 */
abstract class BaseDestination(var level: LogLevel = LogLevel.DEBUG) {
    abstract var serializer: LoggerSerializtion

    val interceptors: MutableList<LoggerInterceptor> = mutableListOf()

    fun receive(model: LogMsgModel) {
        if (model.level < level) return
        var m: LogMsgModel = model
        for (i in interceptors) m = i.intercept(m) ?: return
        write(m)
    }

    open fun write(model: LogMsgModel) {
        output(model)
    }

    open fun output(model: LogMsgModel) {}
}
