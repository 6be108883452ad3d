/*
 * Activity lifecycle callbacks that write the class name of each resumed activity into the shared
 * AppState and clear it when an activity of that class is destroyed; the other callbacks are
 * empty.
 */
package com.cytavel.publicbundle.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.publicbundle.observer.model.AppState;

/** Keeps AppState's top activity: the one last resumed, until it is destroyed. */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) {
        AppState.getInstance().setTopActivity(activity.getClass().getName());
    }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) {
        // Matches by class name, so any destroyed instance of the recorded class clears it, while
        // other classes leave it.
        if (activity.getClass().getName().equals(AppState.getInstance().getTopActivity())) {
            AppState.getInstance().setTopActivity(null);
        }
    }
}
