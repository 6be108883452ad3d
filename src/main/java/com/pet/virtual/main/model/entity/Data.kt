/*
 * Data class pairing a nullable name and id, with equality comparing both fields.
 */
package com.pet.virtual.main.model.entity

data class Data(
    var name: String? = null,
    var id: String? = null,
)
