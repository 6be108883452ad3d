/*
 * Stores a process-wide Initializer; once a non-null value is set, later setInitializer calls
 * leave it unchanged.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Initializer

private var current: Initializer? = null

val initializer: Initializer?
    @JvmName("initializerOrNull") get() = current

fun setInitializer(newInitializer: Initializer?) {
    if (current == null) {
        current = newInitializer
    }
}

fun getInitializer(): Initializer? {
    return current
}
