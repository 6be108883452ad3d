package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the UMeng analytics agent. The served com.umeng.umsdk:common jar fails bytecode
 * verification under the Robolectric host ("Expected stackmap frame"), so page and event
 * reports are kept in memory here instead of being sent.
 */
public final class MobclickAgent {

    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        RECORDS.add("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        RECORDS.add("pause:" + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        RECORDS.add("event:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        RECORDS.add("event:" + eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        RECORDS.add("event:" + eventId + ":" + map);
    }

    public static List<String> records() {
        return new ArrayList<>(RECORDS);
    }
}
