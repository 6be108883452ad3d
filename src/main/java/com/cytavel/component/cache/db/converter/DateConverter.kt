/*
 * Lets Room store a Date as epoch milliseconds; a null Date is written as 0, which reads back as
 * the epoch.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toDate(timestamp: Long): Date? {
        return Date(timestamp)
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long {
        return if (date == null) 0 else date.time
    }
}
