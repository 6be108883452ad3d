package com.pet.virtual.main.model.entity

/**
 * One card of the user page: its type, the DSL template URL that draws it and the values bound to it.
 */
class Card {
    var cardType: String? = null
    var dslUrl: String? = null
    var cardValue: HashMap<String, Any>? = null
}
