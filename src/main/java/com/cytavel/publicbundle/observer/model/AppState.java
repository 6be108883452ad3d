package com.cytavel.publicbundle.observer.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the app is in the background (set by the app's lifecycle observers, also published as
 * backGroundState) and which activity is on top (tracked once attach(Application) ran).
 */
public final class AppState {
    private static final AppState INSTANCE = new AppState();

    public final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>();
    private volatile boolean backGround;
    private volatile String topActivity;
    private boolean attached;

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isBackGround() {
        return backGround;
    }

    public void setBackGround(boolean backGround) {
        this.backGround = backGround;
        backGroundState.postValue(backGround);
    }

    /** The class name of the resumed activity, or null. */
    public String getTopActivity() {
        return topActivity;
    }

    /** Starts following which activity is resumed. */
    public synchronized void attach(Application application) {
        if (attached) return;
        attached = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override public void onActivityStarted(Activity activity) { }

            @Override public void onActivityResumed(Activity activity) { topActivity = activity.getClass().getName(); }

            @Override public void onActivityPaused(Activity activity) { }

            @Override public void onActivityStopped(Activity activity) { }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override public void onActivityDestroyed(Activity activity) {
                if (activity.getClass().getName().equals(topActivity)) topActivity = null;
            }
        });
    }
}
