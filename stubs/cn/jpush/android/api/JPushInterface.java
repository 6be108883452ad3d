package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the JPush SDK (not served): the device's alias and tags and the reported
 * notification opens are kept in memory; no push server is reached.
 */
public final class JPushInterface {

    private static volatile String alias;
    private static final Set<String> TAGS = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final List<String> OPENED = Collections.synchronizedList(new ArrayList<>());

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String value) {
        alias = value;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        TAGS.clear();
        if (tags != null) TAGS.addAll(tags);
    }

    /** The launcher badge count the app last set. */
    private static volatile int badgeNumber;

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return new LinkedHashSet<>(TAGS);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        OPENED.add(msgId + ":" + romType);
    }

    public static List<String> getOpenedReports() {
        return new ArrayList<>(OPENED);
    }
}
