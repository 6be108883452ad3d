package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.publicbundle.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open pages in the order they were opened and logs each page opened and closed.
 * A link opened from outside asks it whether the app was already up (another page opened first).
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";
    private static final List<Activity> OPEN = new ArrayList<>();

    /** Class name of the first page still open (the one the app's task started with), or null. */
    public static synchronized String getBaseActivityName() {
        return OPEN.isEmpty() ? null : OPEN.get(0).getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityLifecycleListener.class) {
            OPEN.add(activity);
        }
        Logger.debugWithTag(TAG, activity.getClass().getSimpleName() + " opened");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityLifecycleListener.class) {
            OPEN.remove(activity);
        }
        Logger.debugWithTag(TAG, activity.getClass().getSimpleName() + " closed");
    }
}
