package com.pet.virtual.main.model.entity

/**
 * Result of closing the VIP auto-renewal.
 */
class CloseAutoRenewalEntity {
    var result: Boolean? = null
}
