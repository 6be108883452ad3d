/*
 * Compacts a trimmed message that looks like a JSON object or array by parsing it and printing it
 * again with org.json, which leaves no whitespace between tokens, e.g. "{ "a": 1 }" becomes
 * "{"a":1}". Other messages, and those that fail to parse, come back unchanged.
 */
package com.cytavel.logger

import com.cytavel.component.logger.destination.LoggerInterceptor
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONArray
import org.json.JSONObject

/** Puts JSON messages on one line, so each log entry stays one line. */
class JsonLoggerInterceptor : LoggerInterceptor {
    override fun intercept(model: LogMsgModel): LogMsgModel {
        val text = model.message.trim()
        val compact = try {
            when {
                text.startsWith("{") && text.endsWith("}") -> JSONObject(text).toString()
                text.startsWith("[") && text.endsWith("]") -> JSONArray(text).toString()
                else -> return model
            }
        } catch (e: Exception) {
            return model
        }
        return model.copy(message = compact)
    }
}
