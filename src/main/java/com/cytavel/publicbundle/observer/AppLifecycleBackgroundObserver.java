/*
 * Lifecycle observer that keeps a background flag in the AppState singleton up to date. ON_START
 * clears the flag and ON_STOP sets it, and each event is logged at debug level under this class's
 * tag.
 */
package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.model.AppState;

public class AppLifecycleBackgroundObserver  implements LifecycleObserver {

    private static final String TAG = "AppLifecycleBackgroundObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        Logger.debugWithTag(TAG, "this is top==>前台");
        AppState.getInstance().setBackGround(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Logger.debugWithTag(TAG, "this is background==>后台");
        AppState.getInstance().setBackGround(true);
    }
}
