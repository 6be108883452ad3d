package com.cytavel.component.logger.destination.fileDestination

/** A job for the log WriteThread. */
interface IWorker {
    fun work()
}
