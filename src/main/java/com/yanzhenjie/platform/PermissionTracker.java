package com.yanzhenjie.platform;

import java.util.HashMap;

/** Receives the permission helper's tracking events. */
public interface PermissionTracker {
    void track(String eventName, String category, HashMap<String, String> keyValue);
}
