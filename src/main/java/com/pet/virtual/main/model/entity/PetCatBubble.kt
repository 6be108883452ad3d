/*
 * Cat speech bubble with text and an optional button action.
 */
package com.pet.virtual.main.model.entity

class PetCatBubble {
    /**
     * The default of 0 equals CAT_BUBBLE_ACTION.
     */
    var actionType: Int = 0
    var scene: Int = 0
    var buttonText: String = ""
    var actionUrl: String = ""
    var catText: String = ""

    companion object {
        const val CAT_BUBBLE_ACTION = 0
        const val CAT_BUBBLE_TEXT = 1

    }
}
