/*
 * Boolean callback that does nothing, for callers that need a function value.
 */
package com.hello.pet.livefeed.fragment.block

internal object PetPictureBlockNoopBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
