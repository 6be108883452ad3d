/*
 * Holds process-wide mutable flags, texts and nullable values in a single object. isFifthFlag is a
 * read-only view of fifthFlag's current value.
 */
package com.cytavel.routerprotocol.service.pet.config

object PetConfigInstance {
    var firstFlag = false

    var secondFlag = false

    var thirdFlag = false

    var intValue:Int? = 0

    var firstText:String? = null

    var boolValue:Boolean? = null

    var secondText:String? = null

    var thirdText:String? = null

    var fourthText:String? = null

    var fourthFlag = false

    var fifthFlag = false

    val isFifthFlag
        get() = fifthFlag
}
