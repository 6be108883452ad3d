/*
 * A mutable holder for an item's width, scroll offset and margins, all zero by default.
 */
package com.pet.virtual.main.catgarden.model

class ItemLayoutInfo {
    var width: Int = 0
    var scrollX: Int = 0
    var marginLeft: Int = 0
    var marginRight: Int = 0
}
