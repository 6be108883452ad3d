/*
 * Wraps a no-argument function so it can be passed as one.
 */
package com.hello.pet.livefeed.feed

internal class CallbackInvoker(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
