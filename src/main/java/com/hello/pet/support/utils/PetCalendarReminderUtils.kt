/*
 * Writes reminder events into the system calendar through the CalendarContract content provider.
 * Both add methods first get a calendar id from getOrCreateCalendarId. That method reuses the
 * first calendar the provider lists, or inserts a local one as a sync adapter and then queries
 * again. The add methods then insert the event and use the event id parsed from the returned URI
 * to insert an alert reminder. Callers pass times in seconds, and the code converts them to
 * milliseconds before storing or matching. The remaining methods delete the first event with a
 * given title or check for an exact match on title, times and description.
 */
package com.hello.pet.support.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.hello.pet.support.entity.PetAddCalendarEventStatusEnum
import com.cytavel.publicbundle.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object PetCalendarReminderUtils {
    /**
     * These literals are the same paths as CalendarContract's Calendars, Events and Reminders
     * content URIs.
     */
    private const val CALENDARS_URI = "content://com.android.calendar/calendars"
    private const val EVENTS_URI = "content://com.android.calendar/events"
    private const val REMINDERS_URI = "content://com.android.calendar/reminders"

    /**
     * These values are written only when the app inserts its own calendar; no query filters on
     * them.
     */
    private const val CALENDAR_NAME = "街猫"
    private const val ACCOUNT_NAME = "PetCalendarAccount"
    private const val ACCOUNT_TYPE = "com.pet"
    private const val CALENDAR_DISPLAY_NAME = "街猫App"

    // 获取或创建日历账户
    private fun getOrCreateCalendarId(context: Context): Int {
        // A negative id means no calendar could be found or created, and callers treat it as
        // failure.
        var calendarId = queryCalendarId(context)
        if (calendarId < 0) { // 获得设置的日历账户
            val id = insertCalendar(context)
            if (id >= 0) { // 获取account成功
                // The calendar is looked up again rather than using the id returned by the insert.
                calendarId = queryCalendarId(context)
            } else {
                calendarId = -1
            }
        }
        return calendarId
    }


    // 检查是否已经添加了日历账户
    @SuppressLint("Range")
    private fun queryCalendarId(context: Context): Int {
        var calendarId = -1
        val query: Cursor? = context.contentResolver.query(
            Uri.parse(
                CALENDARS_URI
            ), null, null, null, null
        )
        // A null cursor counts as "no calendar", which leads the caller to insert one.
        if (query == null) return -1
        try {
            val count = query.count
            // This loop only logs each row and leaves the cursor past the last row, so moveToFirst
            // is needed below.
            while (query.moveToNext()) {
                Logger.debugWithTag(
                    "jhe",
                    "CALENDAR_DISPLAY_NAME：" + query.getString(query.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                )
                Logger.debugWithTag(
                    "jhe",
                    "NAME：" + query.getString(query.getColumnIndex(CalendarContract.Calendars.NAME))
                )
                Logger.debugWithTag(
                    "jhe",
                    "ACCOUNT_NAME：" + query.getString(query.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                )
                Logger.debugWithTag(
                    "jhe",
                    "ACCOUNT_TYPE：" + query.getString(query.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))
                )
            }
            // The _ID of the first row is returned whatever its account. An existing calendar from
            // any account is reused, and insertCalendar runs only when the provider lists no
            // calendars at all.
            if (count > 0) {
                query.moveToFirst()
                calendarId = query.getInt(query.getColumnIndex(CalendarContract.Calendars._ID))
            }
        } catch (exception: Throwable) {
            // The cursor is closed before rethrowing, so it is not left open while the error still
            // reaches the caller.
            query.close()
            throw exception
        }
        query.close()
        return calendarId
    }

    private fun insertCalendar(context: Context): Long {
        val timeZone = TimeZone.getDefault()
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
        values.put(
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CALENDAR_DISPLAY_NAME
        )
        // The new calendar is visible, owned by the local account, syncs events and takes the
        // device time zone at creation.
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        val calendarUri = Uri.parse(CALENDARS_URI)
        // The provider accepts calendar inserts only from a sync adapter. For that reason the URI
        // carries CALLER_IS_SYNCADAPTER together with the account name and type.
        var calendar = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
            .build()
        var result: Uri? = context.contentResolver.insert(calendar, values)
        // parseId reads the last path segment of the returned URI as the row id; a null result
        // maps to -1.
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     *
     * @param context
     * @param title 日历事件主题
     * @param des 日历事件描述
     * @param startMill 时间戳，单位：s
     * @param endMill 时间戳，单位：s
     * @param minutes 提前提醒的分钟数
     * @return 事件和提醒是否都添加成功
     */
    fun addEventWithReminder(
        context: Context?,
        title: String?,
        des: String?,
        startMill: Long,
        endMill: Long = 0,
        minutes: Int
    ): Boolean {
        if (context == null) return false
        // 获取日历账户的id
        val calId = getOrCreateCalendarId(context)
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return false
        }
        val calendar = Calendar.getInstance()
        // Input is in seconds, so startMill 1000 becomes 1,000,000 ms.
        calendar.timeInMillis = startMill * 1000
        val startTime = calendar.time.time
        // An end before the start, including the default 0, gives a 10-minute event. For example,
        // startMill 1000 makes startTime 1,000,000 ms; endMill 0 is smaller, so endTime becomes
        // 1,600,000 ms.
        if (endMill < startMill) {
            calendar.timeInMillis = startTime + 10 * 60 * 1000 // 10分钟时长
        } else {
            calendar.timeInMillis = endMill * 1000
        }
        val endTime = calendar.time.time
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, des)
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.DTSTART, startTime)
        event.put(CalendarContract.Events.DTEND, endTime)
        // HAS_ALARM marks the event as having reminders, so the reminder row inserted below takes
        // effect.
        event.put(CalendarContract.Events.HAS_ALARM, 1) // 设置有闹钟提醒
        // The provider requires a time zone on every inserted event.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) // 这个是时区
        //添加事件
        val url = context.contentResolver.insert(Uri.parse(EVENTS_URI), event)
        // If the event insert fails, no reminder is tried. If the reminder insert fails, the event
        // stays in the calendar and false is returned.
        if (url == null) return false
        val eventId: Long = ContentUris.parseId(url)
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // The alert fires this many minutes before DTSTART.
        values.put(CalendarContract.Reminders.MINUTES, minutes)
        values.put(
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.METHOD_ALERT
        )
        val insert = context.contentResolver.insert(Uri.parse(REMINDERS_URI), values)
        return insert != null
    }

    /**
     * Works like addEventWithReminder but repeats the event daily. It returns a status that names
     * which step failed instead of a boolean.
     */
    fun addDailyEvent(
        context: Context?,
        title: String?,
        des: String?,
        startMill: Long,
        endMill: Long = 0,
        minutes: Int
    ): PetAddCalendarEventStatusEnum {
        if (context == null) return PetAddCalendarEventStatusEnum.PARAMS_ERROR
        // 获取日历账户的id
        val calId = getOrCreateCalendarId(context)
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return PetAddCalendarEventStatusEnum.GET_CALENDAR_ACCOUNT_FAIL
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startMill * 1000
        val startTime = calendar.time.time
        if (endMill < startMill) {
            calendar.timeInMillis = startTime + 10 * 60 * 1000 // 10分钟时长
        } else {
            calendar.timeInMillis = endMill * 1000
        }
        val endTime = calendar.time.time
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, des)
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.DTSTART, startTime)
        event.put(CalendarContract.Events.DTEND, endTime)
        event.put(CalendarContract.Events.HAS_ALARM, 1) // 设置有闹钟提醒
        // An end before the start, including the default 0, gives a daily rule with no end date.
        // Otherwise the rule ends at endMill, unless formatting throws and the rule is left out.
        if (endMill < startMill) {
            // WKST=SU makes Sunday the first day of the week in the recurrence rule.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU")
        } else if (!formatIcsTime(endMill).isBlank()) {
            // UNTIL comes from formatIcsTime in local time with no zone suffix, and the value is
            // formatted a second time here.
            event.put(
                CalendarContract.Events.RRULE,
                "FREQ=DAILY;UNTIL=${formatIcsTime(endMill)};WKST=SU"
            )
        }
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) // 这个是时区
        //添加事件
        val url = context.contentResolver.insert(Uri.parse(EVENTS_URI), event) ?: return PetAddCalendarEventStatusEnum.ADD_CALENDAR_EVENT_FAIL
        // The event id is parsed from the returned URI exactly as in addEventWithReminder.
        val eventId: Long = ContentUris.parseId(url)
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        values.put(CalendarContract.Reminders.MINUTES, minutes)
        values.put(
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.METHOD_ALERT
        )
        // A failed reminder insert leaves the daily event in place and reports
        // ADD_CALENDAR_REMIND_EVENT_FAIL.
        return if (context.contentResolver.insert(Uri.parse(REMINDERS_URI), values) != null) {
            PetAddCalendarEventStatusEnum.SUCCESS
        } else {
            PetAddCalendarEventStatusEnum.ADD_CALENDAR_REMIND_EVENT_FAIL
        }
    }

    fun formatIcsTime(timeInSeconds: Long): String {
        return try {
            val date = Date(timeInSeconds * 1000)
            //这里传入秒级日期数据,需要乘1000
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // "yyyy-MM-dd HH:mm:ss" in the default time zone becomes yyyyMMddTHHmmss once the
            // dashes and colons are removed and the space becomes "T". Any exception gives "".
            format.format(date).replace("-", "").replace(" ", "T").replace(":", "")
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("Range")
    fun deleteEventByTitle(context: Context?, title: String): Boolean {
        if (context == null) return false
        // All events from every calendar are read unfiltered and matched on title in code; a null
        // cursor gives false.
        val cursor = context.contentResolver.query(Uri.parse(EVENTS_URI), null, null, null, null)
            ?: return false
        try {
            val count = cursor.count
            if (count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val t = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    // An empty title never matches, so nothing is deleted and false is returned.
                    if (!TextUtils.isEmpty(title) && title == t) {
                        val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))
                        val uri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id.toLong())
                        val delete = context.contentResolver.delete(uri, null, null)
                        // Only the first event with a matching title is deleted. The finally block
                        // still closes the cursor on this early return.
                        return delete > 0
                    } else {
                        cursor.moveToNext()
                    }
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            cursor.close()
        }
    }

    /**
     * 日历是否存在同名同描述的日程
     * @param context
     * @param title 日历事件主题
     * @param des 日历事件描述
     * @param startMill 时间戳，单位：s
     * @param endMill 时间戳，单位：s
     */
    fun eventExists(
        context: Context?,
        title: String?,
        des: String?,
        startMill: Long,
        endMill: Long
    ): Boolean {
        // Stored DTSTART and DTEND are in milliseconds, so the same seconds used when adding must
        // be passed. For an event added with the 10-minute fallback, endMill must be that computed
        // end, not 0.
        val startMillis = startMill * 1000
        val endMillis = endMill * 1000
        if (context == null) return false
        val selection = "title = ? AND dtstart = ? AND dtend = ? AND description = ? "
        // The selection requires an exact match on all four columns. A null title or description
        // becomes the text "null" through toString.
        val selectionArgs = arrayOf(title.toString(), startMillis.toString(), endMillis.toString(), des.toString())
        val cursor = context.contentResolver.query(Uri.parse(EVENTS_URI), null, selection, selectionArgs, null)
        var result = false
        try {
            if (cursor != null) {
                // moveToFirst is true only when at least one row matched.
                result = cursor.moveToFirst()
            }
        } catch (e: Exception) {
            // A query error gives false, and the finally block still closes the cursor.
            return false
        } finally {
            cursor?.close()
        }
        return result;
    }

}
