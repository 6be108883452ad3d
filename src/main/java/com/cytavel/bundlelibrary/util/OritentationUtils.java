/*
 * On Android 8.0 only, asks the platform's hidden translucency check about the activity's window
 * style and, when it reports translucent or floating, resets the orientation held in the
 * activity's private ActivityInfo to unspecified through reflection.
 */
package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.content.res.TypedArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" for a
 * translucent activity with a fixed orientation: such an activity's orientation is unset before
 * onCreate.
 */
public final class OritentationUtils {

    private OritentationUtils() {
    }

    public static void fixOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            // A failed field lookup is only printed, and the activity keeps its requested
            // orientation.
            e.printStackTrace();
        }
    }

    /**
     * Reaches internal platform members by reflection; any failure counts as not translucent, so
     * the orientation is left alone.
     */
    private static boolean isTranslucentOrFloating(Activity activity) {
        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray ta = activity.obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            boolean result = (boolean) m.invoke(null, ta);
            ta.recycle();
            return result;
        } catch (Exception e) {
            return false;
        }
    }
}
