/*
 * Pairs a type code and an optional dslKey with an untyped data map.
 */
package com.pet.virtual.main.model.entity

import java.util.HashMap

data class SearchProcessItem(
    var data: HashMap<String, Any>? = null,
    var type: Int = 0,
    var dslKey: String? = null
)
