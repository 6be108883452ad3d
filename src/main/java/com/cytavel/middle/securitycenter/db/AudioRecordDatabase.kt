/*
 * Keeps one Room database per process, opened lazily from the sc_audio_record.db file and holding
 * the recording table.
 */
package com.cytavel.middle.securitycenter.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The trip recordings kept on the device until they are uploaded. */
@Database(entities = [AudioRecordEntity::class], version = 1, exportSchema = false)
abstract class AudioRecordDatabase : RoomDatabase() {

    abstract fun audioRecordDao(): AudioRecordDao

    companion object {
        @Volatile
        private var instance: AudioRecordDatabase? = null

        /**
         * The volatile field lets later calls skip the lock, and the second check inside it stops
         * two threads from building two databases. Using the application context keeps no activity
         * alive.
         */
        fun getInstance(context: Context): AudioRecordDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AudioRecordDatabase::class.java, "sc_audio_record.db")
                .build().also { instance = it }
        }
    }
}
