package com.cytavel.logger.log

import com.cytavel.logger.fetcher.HelloLogCore

/** The mPaaS log channel: lines go to the log files of their tag. */
class MpassLogger private constructor() {
    fun log(tag: String, content: String) {
        HelloLogCore.getInstance().enqueueLog(tag, content)
    }

    companion object {
        private val INSTANCE = MpassLogger()

        @JvmStatic
        fun getInstance(): MpassLogger = INSTANCE
    }
}
