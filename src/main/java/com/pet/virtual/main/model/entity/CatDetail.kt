/*
 * Mutable title, number and unit triple, where the number is held as text.
 */
package com.pet.virtual.main.model.entity

class CatDetail {
    var title = ""
    var num = ""
    var unit = ""
}
