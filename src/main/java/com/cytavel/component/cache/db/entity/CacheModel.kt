/*
 * Room entity for the cache table: one row per id, holding the space, key, optional subKey,
 * version and strategies, the typed content and an update time.
 */
package com.cytavel.component.cache.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/** One cache entry; id joins space, key and subKey. */
@Entity(tableName = "cache")
class CacheModel {
    @PrimaryKey
    var id: String = ""
    var key: String = ""
    var spaceName: String = ""
    var subKey: String? = null
    var version: String? = null
    var strategies: String? = null
    var content: ContentModel = ContentModel()
    var updateTime: Date? = null
}
