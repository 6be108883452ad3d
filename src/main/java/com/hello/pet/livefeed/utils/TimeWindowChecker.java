/*
 * Package-private check for whether the current time falls inside a daily hour:minute window. A
 * start that is not before the end is treated as a window crossing midnight. isDaytime asks for
 * 06:00 to 18:00.
 */
package com.hello.pet.livefeed.utils;

import android.text.format.Time;

class TimeWindowChecker {

    // 判断当前时间是否在给定的时间段内，出错时按在时间段内处理
    public static boolean isWithinTimeWindow(int startHour, int startMinute, int endHour, int endMinute) {
        try {
            long currentTime = System.currentTimeMillis();
            Time currentT = new Time();
            currentT.set(currentTime);

            Time startTime = new Time();
            startTime.set(currentTime);
            startTime.hour = startHour;
            startTime.minute = startMinute;

            Time endTime = new Time();
            endTime.set(currentTime);
            endTime.hour = endHour;
            endTime.minute = endMinute;

            // Same-day window, inclusive at both ends: for 06:00 to 18:00, 12:30 gives true and
            // 05:00 gives false.
            if (startTime.before(endTime)) {
                return !currentT.before(startTime) && !currentT.after(endTime);
            } else {
                // 跨天：开始时间提前一天
                startTime.set(startTime.toMillis(true) - 24 * 3600 * 1000);
                boolean inWindow = !currentT.before(startTime) && !currentT.after(endTime);
                Time todayStart = new Time();
                todayStart.set(startTime.toMillis(true) + 24 * 3600 * 1000);
                if (!currentT.before(todayStart)) {
                    return true;
                }
                return inWindow;
            }
        }catch (Exception e){}
        return true;
    }

    public  static boolean isDaytime(){
        return isWithinTimeWindow(6,0,18,0);
    }
}
