/*
 * Wraps a single nullable tag string, which is null by default.
 */
package io.rong.pet.net.entity

data class TagInfo(
    var tag: String? = null
)
