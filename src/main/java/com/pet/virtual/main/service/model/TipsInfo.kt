/*
 * Pairs a tip type code with tip text, defaulting to 0 and an empty string.
 */
package com.pet.virtual.main.service.model

class TipsInfo {
    var tipType: Int? = 0
    var tip: String? = ""
}
