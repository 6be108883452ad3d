/*
 * Mutable state of one adoption, with stage progress counts that default to zero.
 */
package com.pet.virtual.main.model.entity

class CurrentAdopt {
    var id: String? = null
    var userId: String? = null
    var petId: String? = null
    var petName: String? = null
    /**
     * Nullable, unlike the stage counts below, so callers must handle a missing value.
     */
    var adoptQuantity: Int? = null
    var nextStageQuantity: Int = 0
    var stageQuantity: Int = 0
    var curStageQuantity: Int = 0
    var nextStageDesc: String? = null
    var categoryName: String? = null
    var stage: Int? = null

}
