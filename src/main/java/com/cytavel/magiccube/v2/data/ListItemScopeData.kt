/*
 * Scope data for one list item that lazily resolves the itemKey path once, yielding a string key
 * and its hash.
 */
package com.cytavel.magiccube.v2.data

class ListItemScopeData(
        data: Any?,
        index: Int,
        itemKey: String,
        wholeData: Data,
        parentScopeData: ScopeData?,
        forTemplate: String?
): ScopeData(data, index, wholeData, parentScopeData, forTemplate) {

    /**
     * 索引path内容的hashcode
     */
    val itemTypeHash: Int by lazy {
        (resolveKeyPath(itemKey).asString() ?: "").hashCode()
    }

    /**
     * A null resolution becomes an empty string, the same text that itemTypeHash hashes.
     */
    val key: String by lazy {
        resolveKeyPath(itemKey).asString() ?: ""
    }

}
