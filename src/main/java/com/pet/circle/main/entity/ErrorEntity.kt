/*
 * Holds an error code and message, both nullable and null by default.
 */
package com.pet.circle.main.entity

data class ErrorEntity(
    var code: Int? = null,
    var msg: String? = null
)
