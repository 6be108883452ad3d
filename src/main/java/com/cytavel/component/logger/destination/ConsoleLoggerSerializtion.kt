/*
 * Formats a console line as the tag in brackets, then the message, e.g. "[Net] done".
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogMsgModel

/** "[tag] message" for the console. */
class ConsoleLoggerSerializtion : LoggerSerializtion {
    override fun serialize(model: LogMsgModel): String = "[${model.tag}] ${model.message}"
}
