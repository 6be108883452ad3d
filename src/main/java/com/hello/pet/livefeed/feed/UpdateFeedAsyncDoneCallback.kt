/*
 * Singleton no-argument callback that does nothing when invoked.
 */
package com.hello.pet.livefeed.feed

internal object UpdateFeedAsyncDoneCallback : () -> Unit {
    override fun invoke() {}
}
