package com.cytavel.logger.destination

import android.util.Log
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.destination.ConsoleLoggerSerializtion
import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.logger.HelloLogExtension
import com.cytavel.logger.log.MpassLogger

/**
 * Writes each serialized log message to one of two places. When mmapEnabled is set, it goes to
 * MpassLogger, and is echoed to logcat only when the app is neither debuggable nor in prod mode.
 * Otherwise the message's level picks the matching android.util.Log call.
 */
class LoggerConsoleDestination : BaseDestination {

    var mmapEnabled = false

    var prodMode = false

    constructor(logLevel: LogLevel = LogLevel.DEBUG) : super(logLevel)

    override var serializer: LoggerSerializtion = ConsoleLoggerSerializtion()

    /**
     * 输出控制台
     */
    override fun output(model: LogMsgModel) {
        // 格式化当前日志
        val content: String = serializer.serialize(model)
        // Both flags are set by HelloLogExtension.init before Logger.addDestination; they default
        // to false, which means plain logcat output.
        if (mmapEnabled) {
            val mpassLogger = MpassLogger.getInstance()
            mpassLogger.log(Logger.TAG, content)
            if (!HelloLogExtension.debuggable && !prodMode) {
                Log.d(Logger.TAG, content)
            }
        } else {
            when (model.level) {
                LogLevel.VERBOSE -> Log.v(Logger.TAG, content)
                LogLevel.DEBUG -> Log.d(Logger.TAG, content)
                LogLevel.INFO -> Log.i(Logger.TAG, content)
                LogLevel.WARNING -> Log.w(Logger.TAG, content)
                LogLevel.ERROR -> Log.e(Logger.TAG, content)
                else -> {}
            }
        }

    }

}
