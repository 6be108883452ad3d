/*
 * Serves as a singleton Boolean callback that discards its value and does nothing.
 */
package com.hello.pet.livefeed.fragment.block

internal object OnResumeNoOpBooleanHandler : (Boolean) -> Unit {

    override fun invoke(value: Boolean) = Unit
}
