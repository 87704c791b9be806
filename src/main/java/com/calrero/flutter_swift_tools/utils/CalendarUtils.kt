/*
 * Adds an event with a 720-minute alert reminder to the system calendar through the calendar
 * content provider. addCalendarEvent first gets a calendar id, querying existing calendars and
 * creating a local account when none is found. It then rejects exact duplicates, inserts the
 * event, and inserts a reminder keyed by the new event id. Provider failures in the account and
 * insert steps are caught and printed. They come back as -1 or false rather than being thrown.
 */
package com.calrero.flutter_swift_tools.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * 日历工具类
 */
object CalendarUtils {
    private const val CALENDAR_URL = "content://com.android.calendar/calendars"
    private const val CALENDAR_EVENT_URL = "content://com.android.calendar/events"
    private const val CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders"
    private const val CALENDARS_NAME = "猎聘"
    /**
     * The account name and type go into the new calendar row and are also appended to the insert
     * URI, which the provider requires together with CALLER_IS_SYNCADAPTER when a calendar is
     * created.
     */
    private const val CALENDARS_ACCOUNT_NAME = "calendar@app.example"
    private const val CALENDARS_ACCOUNT_TYPE = "com.android.calrero"
    private const val CALENDARS_DISPLAY_NAME = "liepin账户"

    // 检查 是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
    private fun checkAndAddCalendarAccount(context: Context): Int {
        // Any existing calendar counts, not only one created here, because the check takes the
        // first row of all calendars.
        val oldId = checkCalendarAccount(context)
        return if (oldId >= 0) {
            oldId
        } else {
            val addId = addCalendarAccount(context)
            if (addId >= 0) {
                // The new row id is discarded and the provider is queried again. If no calendar
                // was visible before, the first row found is normally the one just inserted, for
                // example id 7.
                checkCalendarAccount(context)
            } else {
                -1
            }
        }
    }

    // 检查是否存在现有账户，存在则返回账户id，否则返回-1
    private fun checkCalendarAccount(context: Context): Int {
        var cursor: Cursor? = null
        // The finally block closes the cursor on every path, including the early -1 return for a
        // null cursor.
        return try {
            val builder = Uri.parse(CALENDAR_URL)
            cursor = context.contentResolver.query(builder, null, null, null, null)
            if (cursor == null) {
                return -1
            }
            var count = cursor.count
            //存在现有账户，取第一个账户的id返回
            if (count > 0) {
                cursor.moveToFirst()
                // If the _ID column were absent, getColumnIndex gives -1, getInt throws, and the
                // catch turns that into -1.
                val id = cursor.getColumnIndex(CalendarContract.Calendars._ID)
                cursor.getInt(id)
            } else {
                -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        } finally {
            cursor?.close()
        }
    }

    // 添加日历账户，账户创建成功则返回账户id，否则返回-1
    private fun addCalendarAccount(context: Context): Long {
        val timeZone = TimeZone.getDefault()
        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        value.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        value.put(
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CALENDARS_ACCOUNT_NAME
        )
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        var calendarUri = Uri.parse(CALENDAR_URL)
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
            .build()
        var id: Long = -1
        try {
            val result = context.contentResolver.insert(calendarUri, value)
            // parseId reads the trailing number of the returned URI, so ".../calendars/12" yields
            // 12.
            id = if (result == null) -1 else ContentUris.parseId(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    /**
     * 添加到系统日历
     *
     * @param context
     * @param title
     * @param description
     * @param startTime
     * @param endTime
     */
    fun addCalendarEvent(
        context: Context?,
        title: String?,
        description: String?,
        startTime: Long?,
        endTime: Long?
    ): Boolean {
        // A null context, a missing calendar id or an existing duplicate all return false before
        // anything is written.
        if (context == null) {
            return false
        }
        val calId = checkAndAddCalendarAccount(context)
        if (calId < 0) {
            return false
        }
        // 检查事件是否已经存在
        if (isEventAlreadyExists(context, title, startTime, endTime)) {
            return false
        }
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        // DTSTART and DTEND are epoch milliseconds in UTC; null times are stored as null.
        event.put(CalendarContract.Events.DTSTART, startTime)
        event.put(CalendarContract.Events.DTEND, endTime)
        event.put(CalendarContract.Events.HAS_ALARM, 1) //设置有闹钟提醒
        // The event zone is fixed, unlike the calendar account, which uses the device default
        // zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai") //时区
        // An insert that throws returns false at once, and a null URI leaves success false and
        // skips the reminder.
        val eventUri = try {
            context.contentResolver.insert(Uri.parse(CALENDAR_EVENT_URL), event)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        var success = false
        if (eventUri != null) { //事件插入成功，则创建一个提醒
            val values = ContentValues()
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            //提前minutes分钟有提醒，这里的单位是分钟
            values.put(CalendarContract.Reminders.MINUTES, 720)
            values.put(
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT
            )
            try {
                context.contentResolver.insert(Uri.parse(CALENDAR_REMINDER_URL), values)
                // Success only means the reminder insert did not throw. If it throws, the event
                // row stays in the calendar but the method still returns false.
                success = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return success
    }

    // 检查事件是否已经存在
    private fun isEventAlreadyExists(context: Context, title: String?, startTime: Long?, endTime: Long?): Boolean {
        val contentResolver = context.contentResolver
        val uri = Uri.parse(CALENDAR_EVENT_URL)
        val selection = "title = ? AND dtstart = ? AND dtend = ?"
        // Long?.toString() turns a null time into the text "null", and 1700000000000 into
        // "1700000000000", matching the stored value as text.
        val selectionArgs = arrayOf<String?>(title, startTime.toString(), endTime.toString())

        var alreadyExists = false
        var cursor: Cursor? = null
        // The query is not limited to one calendar, so a matching event in any calendar blocks the
        // insert. It runs before the try, so the catch only covers the count check.
        cursor = contentResolver.query(uri, null, selection, selectionArgs, null)
        try {
            if (cursor != null && cursor.count > 0) {
                alreadyExists = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return alreadyExists
    }
}
