package com.cytavel.configcenterclient.abtest

/** One switch read from the config center: its value, or the default when it is not set. */
class Tweak<T>(val key: String, val value: T) {
    fun get(): T = value

    /** The same value, for callers that query the config provider. */
    fun value(): T = value
}
