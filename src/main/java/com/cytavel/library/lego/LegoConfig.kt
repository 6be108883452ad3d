package com.cytavel.library.lego

import com.cytavel.library.lego.engine.Initializer

private var initializer: Initializer? = null

fun setInitializer(newInitializer: Initializer?) {
    if (initializer == null) {
        initializer = newInitializer
    }
}

fun getInitializer(): Initializer? {
    return initializer
}
