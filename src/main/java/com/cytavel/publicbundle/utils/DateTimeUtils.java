/*
 * Static date helpers built on SimpleDateFormat and Calendar in the default locale and time zone.
 * They parse and format with a pattern the caller supplies and test whether two dates fall on the
 * same calendar day. They also render a minute count in day, hour and minute units.
 */
package com.cytavel.publicbundle.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils {


    public static Date parse(String dateStr, String format) {
        // A formatter is created per call, so no SimpleDateFormat instance is shared between
        // threads; unparseable text gives null instead of an exception.
        SimpleDateFormat formatFactory = new SimpleDateFormat(format);
        try {
            return formatFactory.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }


    public static String format2(Date date, String format) {
        if (null == date) {
            return "";
        }

        return new SimpleDateFormat(format).format(date);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // Year, month and day of month must all match; comparing the day alone would pair the 5th
        // of different months.
        boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
        boolean isSameDay = isSameMonth && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);

        return isSameDay;
    }

    public static String formatDuration(long duration) {
        // Zero or negative durations give an empty string.
        if(duration <= 0){
            return "";
        }else if(duration < 60){
            return duration + "分";
        }else if(duration >= 60){
            // For example, 90 gives 1 hour and 30 minutes, "1时30分", and 120 gives "2时" because a
            // zero minute part is left out.
            long totalHours = duration / 60;
            long minutes = duration % 60;
            if(totalHours < 24){
                String hours = totalHours + "时";
                if(minutes > 0){
                    return hours + minutes + "分";
                }else{
                    return hours;
                }
            }else{
                // For example, 1500 is 25 hours with 0 minutes, so 1 day and 1 hour, giving
                // "1天1时"; zero hour or minute parts are left out.
                long totalDays = totalHours / 24;
                long hours = totalHours % 24;
                String days = totalDays + "天";
                if(hours > 0){
                    days = days + hours + "时";
                }
                if(minutes > 0){
                    days = days + minutes + "分";
                }
                return days;
            }
        }
        return "";
    }
}
