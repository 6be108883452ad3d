package com.cytavel.apm.matrix;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's APM (performance monitoring) SDK, which no registry serves: custom
 * logs are kept in memory instead of being uploaded; the ABI is read from the device.
 */
public final class HuskyAPM {

    private static final List<Map<String, Object>> LOGS = Collections.synchronizedList(new ArrayList<>());

    private HuskyAPM() {
    }

    /** Records a named custom log with its attributes. */
    public static void saveCustomLog(String name, Map<String, ?> attributes) {
        Map<String, Object> log = new HashMap<>();
        if (attributes != null) {
            log.putAll(attributes);
        }
        log.put("logName", name);
        LOGS.add(log);
    }

    /** The logs recorded so far (newest last). */
    public static List<Map<String, Object>> getCustomLogs() {
        return new ArrayList<>(LOGS);
    }

    /** The device's primary ABI, e.g. "arm64-v8a" or "x86_64". */
    public static String getAbiInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
