package com.cytavel.component.logger.model

/** Log levels, lowest first. */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR
}
