/*
 * Writes each log line as a single-line JSON object with the keys time, level, tag, thread and
 * msg. Time is the model's millisecond stamp and level is the enum name.
 */
package com.cytavel.component.logger.destination.fileDestination

import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONObject

/** One JSON object per line: time, level, tag, thread, message. */
class FileLoggerSerialization : LoggerSerializtion {
    override fun serialize(model: LogMsgModel): String = JSONObject()
        .put("time", model.time)
        .put("level", model.level.name)
        .put("tag", model.tag)
        .put("thread", model.thread)
        .put("msg", model.message)
        .toString()
}
