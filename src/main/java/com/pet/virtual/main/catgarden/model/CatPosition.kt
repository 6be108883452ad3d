package com.pet.virtual.main.catgarden.model

/**
 * A point in the garden. In the garden config x and y are fractions of the garden size; on screen
 * they are pixels.
 */
class CatPosition {
    var x: Float = 0f
    var y: Float = 0f
}
