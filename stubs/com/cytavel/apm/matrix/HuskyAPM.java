package com.cytavel.apm.matrix;

import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the APM SDK (performance monitoring, not in the first commit and not served):
 * custom logs and page load times are kept in memory instead of being reported.
 */
public final class HuskyAPM {

    private static final List<Map<String, Object>> LOGS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Long> PAGE_STARTS = Collections.synchronizedMap(new HashMap<>());

    private static com.cytavel.apm.matrix.config.APMConfig config;

    private HuskyAPM() {
    }

    /** Keeps the app's settings; page load times are kept only when page-load monitoring is on. */
    public static void initialize(android.content.Context context, com.cytavel.apm.matrix.config.APMConfig apmConfig) {
        config = apmConfig;
    }

    public static void saveCustomLog(Map<String, ?> attributes) {
        saveCustomLog("custom", attributes);
    }

    public static void saveCustomLog(String name, Map<String, ?> attributes) {
        Map<String, Object> log = new HashMap<>();
        if (attributes != null) log.putAll(attributes);
        log.put("logName", name);
        LOGS.add(log);
    }

    /** The device's supported ABIs, comma separated. */
    public static String getAbiInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis == null ? "" : String.join(",", abis);
    }

    public static void pageLoadStartTime(Object page) {
        if (config != null && !config.pageLoad) return;
        if (page != null) PAGE_STARTS.put(page.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void pageLoadFinishTime(Object page) {
        if (page == null) return;
        Long start = PAGE_STARTS.remove(page.getClass().getName());
        if (start != null) {
            Map<String, Object> log = new HashMap<>();
            log.put("page", page.getClass().getName());
            log.put("loadMillis", SystemClock.elapsedRealtime() - start);
            saveCustomLog("page.load", log);
        }
    }

    public static List<Map<String, Object>> logs() {
        return new ArrayList<>(LOGS);
    }
}
