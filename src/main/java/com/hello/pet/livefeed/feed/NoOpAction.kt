/*
 * Function object that does nothing when invoked, for callers that need a callback.
 */
package com.hello.pet.livefeed.feed

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
