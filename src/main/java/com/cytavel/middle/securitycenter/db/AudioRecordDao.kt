/*
 * Room access to stored recordings. Insert returns the new row id and update returns the number of
 * rows changed. getRecords lists one user's fragments of an order by fragmentIndex.
 */
package com.cytavel.middle.securitycenter.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AudioRecordDao {
    @Insert
    fun insert(record: AudioRecordEntity): Long

    @Update
    fun update(record: AudioRecordEntity): Int

    @Query("SELECT * FROM sc_audio_record WHERE userId = ? AND orderId = ? ORDER BY fragmentIndex")
    fun getRecords(userId: String, orderId: String): List<AudioRecordEntity>
}
