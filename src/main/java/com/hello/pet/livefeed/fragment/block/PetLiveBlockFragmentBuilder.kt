/*
 * A factory whose createFragment returns a new PetNormalUserLiveBlockFragment on every call.
 */
package com.hello.pet.livefeed.fragment.block

object PetLiveBlockFragmentBuilder {
    fun createFragment(): PetBaseBlockFragment {
        return PetNormalUserLiveBlockFragment()
    }
}
