/*
 * Serves as a singleton Boolean callback that discards its value.
 */
package com.hello.pet.livefeed.fragment.block

internal object InitListenerNoOpBooleanHandler : (Boolean) -> Unit {

    override fun invoke(value: Boolean) = Unit
}
