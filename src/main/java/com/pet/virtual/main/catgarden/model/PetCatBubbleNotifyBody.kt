/*
 * Mutable fields of a cat bubble notification; scene's setter is private, so Kotlin code outside
 * the class can only read it.
 */
package com.pet.virtual.main.catgarden.model

class PetCatBubbleNotifyBody {
    var actionUrl: String = ""
    var actionType: Int = 0
    var onlineStatus: Int = 0
    var scene: Int = 0
        private set
    var catArchiveId: String = ""
    var sockettype: String = ""
    var buttonText : String = ""
    var catText : String = ""
}
