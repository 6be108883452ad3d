/*
 * Holds a returned signature string, which is empty until a value is set.
 */
package com.pet.circle.main.model

class PetOSSSignatureResponse {
    var signature: String = ""
}
