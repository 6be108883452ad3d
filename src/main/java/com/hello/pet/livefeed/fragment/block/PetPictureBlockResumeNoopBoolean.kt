/*
 * Boolean callback that ignores its argument and returns Unit.
 */
package com.hello.pet.livefeed.fragment.block

internal object PetPictureBlockResumeNoopBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
