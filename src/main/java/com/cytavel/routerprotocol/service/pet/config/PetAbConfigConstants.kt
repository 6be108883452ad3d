/*
 * Holds switches in a companion object that can be changed at runtime. When the companion
 * initialises, presets is filled from those switches once, so later changes to the switches leave
 * presets unchanged.
 */
package com.cytavel.routerprotocol.service.pet.config

class PetAbConfigConstants  {

    companion object{
        var enabled = true

        var mockEnabled = true

        var freezeEnabled = true

        val presets = ArrayList<String>()


        init {
            if (mockEnabled) {
                presets.add("mock")
            }
            if (freezeEnabled) {
                presets.add("freeze")
            }
        }

    }
}
