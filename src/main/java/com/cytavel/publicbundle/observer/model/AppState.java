package com.cytavel.publicbundle.observer.model;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the app is in the background (set by the app's lifecycle observers, also published as
 * backGroundState) and which activity is on top (tracked by AppLifecycleCallbacks).
 */
public final class AppState {
    private static final AppState INSTANCE = new AppState();

    public final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>();
    private volatile boolean backGround;
    private volatile String topActivity;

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

    /** Set by AppLifecycleCallbacks as activities resume and go away. */
    public void setTopActivity(String topActivity) {
        this.topActivity = topActivity;
    }
}
