/*
 * A plain holder for one mutable url string, which starts out empty.
 */
package com.pet.mall.service.model

class PetAuthUrlResponse {
    var url: String = ""
}
