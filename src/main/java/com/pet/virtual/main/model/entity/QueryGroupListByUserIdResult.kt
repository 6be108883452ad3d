/*
 * Wraps a nullable list of GroupList entries that defaults to empty.
 */
package com.pet.virtual.main.model.entity

import java.util.ArrayList

data class QueryGroupListByUserIdResult(
    val list: List<GroupList>? = ArrayList()
)
