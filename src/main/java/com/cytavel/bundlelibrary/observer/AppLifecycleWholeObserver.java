/*
 * Lifecycle observer that measures how long the app stayed in the background. ON_STOP records the
 * time. On the next ON_START, if that time is earlier, it sends a custom platform event with the
 * background time, the resume time and the gap in whole seconds.
 */
package com.cytavel.bundlelibrary.observer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppLifecycleWholeObserver implements LifecycleObserver {
    private static final String TAG = AppLifecycleWholeObserver.class.getSimpleName();
    private Context context;
    /**
     * Zero until the first ON_STOP, so the first ON_START after construction reports nothing.
     */
    private Long backgroundTime = 0L;

    public AppLifecycleWholeObserver(Context context) {
        this.context = context;
    }

    // 表面应用状态切回前台运行了
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        Logger.debugWithTag(TAG, "this is show==>前台");
        long timeInForeground = System.currentTimeMillis();

        // 开始时间大于当前后台的时间的时候才会上传这个数据
        if (timeInForeground > backgroundTime && backgroundTime > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // Both times are formatted to the millisecond in the device's default locale.
            String backgroundDate = dateFormat.format(new Date(backgroundTime));
            String foregroundDate = dateFormat.format(new Date(timeInForeground));

            HashMap<String, String> eventStr = new HashMap<>();
            eventStr.put("time_background", backgroundDate);
            eventStr.put("time_start", foregroundDate);
            // Integer division truncates: a 125,400 ms gap is reported as "125".
            eventStr.put("living_diff", String.valueOf((timeInForeground - backgroundTime) / 1000));
            UbtUtil.addPlatformCustomEvent("platform.Appstart.Livingtime", eventStr);
        }
    }

    // 表面应用状态切到后台了
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Logger.debugWithTag(TAG, "this is hide==>后台");
        backgroundTime = System.currentTimeMillis();
    }
}
