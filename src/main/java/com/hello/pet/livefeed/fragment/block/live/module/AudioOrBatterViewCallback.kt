/*
 * A shared no-op callback that does nothing when invoked.
 */
package com.hello.pet.livefeed.fragment.block.live.module

internal val AudioOrBatterViewCallback: () -> Unit = {}
