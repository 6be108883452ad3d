/*
 * Declares the Room queries for the cache table: an upsert by primary key, a lookup by id, and
 * deletes by id, by space and key, by space, or by space and strategies. Each delete returns how
 * many rows it removed.
 */
package com.cytavel.component.cache.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.component.cache.db.entity.CacheModel

@Dao
interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: CacheModel)

    @Query("SELECT * FROM cache WHERE id = :id")
    fun get(id: String): CacheModel?

    @Query("DELETE FROM cache WHERE id = :id")
    fun deleteById(id: String): Int

    /**
     * The column name key is quoted with backticks because KEY is an SQLite keyword.
     */
    @Query("DELETE FROM cache WHERE spaceName = :spaceName AND `key` = :key")
    fun deleteByKey(spaceName: String, key: String): Int

    @Query("DELETE FROM cache WHERE spaceName = :spaceName")
    fun deleteBySpace(spaceName: String): Int

    @Query("DELETE FROM cache WHERE spaceName = :spaceName AND strategies = :strategies")
    fun deleteByStrategies(spaceName: String, strategies: String): Int
}
