/*
 * Mutable auto-renewal record whose text fields default to empty strings.
 */
package com.pet.virtual.main.model.entity

class AutoRenewalEntity {
    var nickname: String = ""
    var statusDesc: String = ""
    /**
     * Defaults to -1 when no value is set.
     */
    var status: Int = -1
    var skuName: String = ""
    var nextRenewalPrice: String = ""
    var nextRenewalTime: String = ""
    var paymentMethod: String = ""
}
