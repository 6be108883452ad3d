/*
 * Mutable holder for the current adoption, the completed adoptions and the adoption count.
 */
package com.pet.virtual.main.model.entity

class AdoptProgressResult {
    var currentAdopt: CurrentAdopt? = null
    var completeList: List<CurrentAdopt>? = null
    var adoptNum: Int = 0


    /**
     * Null fields print as the text null.
     */
    override fun toString(): String {
        return "AdoptProgressResult(currentAdopt=$currentAdopt, completeList=$completeList, adoptNum=$adoptNum)"
    }
}
