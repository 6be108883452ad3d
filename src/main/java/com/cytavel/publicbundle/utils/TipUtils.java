package com.cytavel.publicbundle.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

import java.util.Date;

/** Counts how often a tip or popup showed today, under a count key and a last-shown-time key. */
public final class TipUtils {

    private TipUtils() {
    }

    /** One more showing today (a new day starts again at one). */
    public static void increaseShowCount(Context context, String countKey, String timeKey) {
        SPHandle sp = SPHandle.getDefault(context);
        sp.putInt2(countKey, todayCount(sp, countKey, timeKey) + 1);
        sp.putLong2(timeKey, System.currentTimeMillis());
    }

    /** Whether it may show again today: fewer showings than the limit; no limit (null or below 1) always may. */
    public static boolean isWithinShowLimit(Context context, String countKey, String timeKey, Integer limit) {
        if (limit == null || limit < 1) {
            return true;
        }
        return todayCount(SPHandle.getDefault(context), countKey, timeKey) < limit;
    }

    private static int todayCount(SPHandle sp, String countKey, String timeKey) {
        long last = sp.getLongOrDefault(timeKey, 0L);
        if (last == 0L || !DateTimeUtils.isSameDay(new Date(last), new Date())) {
            return 0;
        }
        return sp.getIntOrDefault(countKey, 0);
    }
}
