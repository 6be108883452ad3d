/*
 * Room database with one table of CacheModel rows and the Content and Date converters. It is built
 * lazily as one shared instance per process. Callers reach the CacheDao through
 * getDatabase(context).getCacheDao().
 */
package com.cytavel.component.cache.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cytavel.component.cache.db.converter.ContentConverter
import com.cytavel.component.cache.db.converter.DateConverter
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheModel

@Database(entities = arrayOf(CacheModel::class), version = 1)
@TypeConverters(value = [ContentConverter::class, DateConverter::class])
abstract class CacheDatabase : RoomDatabase() {
    abstract fun getCacheDao(): CacheDao

    companion object {
        /**
         * Volatile makes a write by one thread visible to the unlocked null check in other
         * threads.
         */
        @Volatile
        private var instance: CacheDatabase? = null

        /**
         * Double-checked locking: only the first caller builds the database, and any thread that
         * loses the race reuses the instance stored inside the lock.
         */
        fun getDatabase(context: Context): CacheDatabase {

            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): CacheDatabase {
            // The application context keeps the singleton from holding an Activity, and
            // allowMainThreadQueries lets DAO calls run on the UI thread.
            return Room.databaseBuilder(
                context.applicationContext,
                CacheDatabase::class.java, "CacheRoom.db"
            ).allowMainThreadQueries().build()
        }
    }
}
