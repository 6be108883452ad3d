/*
 * A cached payload string paired with its save time in milliseconds.
 */
package com.cytavel.h5offline.prerequest

data class CacheValue(
     val lastModified: Long? = null,
     val data: String? = null
)
