package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/** Rewrites a log line before its destination writes it; null drops the line. */
interface LoggerInterceptor {
    fun intercept(model: LogMsgModel): LogMsgModel?
}
