package com.pet.circle.main.utils

import java.util.concurrent.Executors

private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

/** Runs [f] on the circle's single background thread (the publish chain runs there in order). */
fun ioThread(f: () -> Unit) {
    IO_EXECUTOR.execute(f)
}
