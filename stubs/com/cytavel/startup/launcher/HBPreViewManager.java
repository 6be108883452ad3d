package com.cytavel.startup.launcher;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (startup SDK): views built ahead of time during start-up, handed out once by key. */
public final class HBPreViewManager {
    private static final HBPreViewManager INSTANCE = new HBPreViewManager();
    private final Map<String, View> views = new HashMap<>();

    private HBPreViewManager() {
    }

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putView(String key, View view) {
        views.put(key, view);
    }

    /** The view kept under the key (removed, a view has one parent), or null. */
    public synchronized View getView(String key) {
        return views.remove(key);
    }
}
