/*
 * Holds three nullable string fields, each null by default, with data-class equality and copy.
 */
package com.pet.circle.main.entity

data class Mode(
    var mode: String? = null,
    var modeName: String? = null,
    var type: String? = null
)
