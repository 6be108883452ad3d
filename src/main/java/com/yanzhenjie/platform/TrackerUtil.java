/*
 * Builds key/value maps that describe permission-request and top-dialog events, and hands them to
 * the tracker held by PlatformPermissionConfig.INSTANCE. Each public track method sets "behavior"
 * to a fixed label. It sets "context" to the context's toString(), or "" when the context is null,
 * then adds the fields for that event and calls report. Permission arrays and lists are flattened
 * into comma-terminated strings before they go into the map.
 */
package com.yanzhenjie.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class TrackerUtil {
    /**
     * Sends every event under the same event name and category, so events are told apart only by
     * the "behavior" value in the map. When no tracker is configured, the event is dropped without
     * any error.
     */
    public static void report(HashMap<String, String> keyValue) {
        PlatformPermissionConfig instance = PlatformPermissionConfig.INSTANCE;
        PermissionTracker tracker = instance.getTracker();
        if (tracker == null) {
            return;
        }

        tracker.track("triggerExpose_systemPermission", "platform", keyValue);
    }

    /**
     * Because permissions is varargs, calling with no permissions gives an empty array, so
     * applyPermission becomes "".
     */
    public static void trackApplyPermission(Context context, String topTitle, String topContent, String... permissions) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "申请权限");
        keyValue.put("context", context == null ? "" : context.toString());
        // A null title or content is stored as a null value, which HashMap accepts.
        keyValue.put("topTitle", topTitle);
        keyValue.put("topContent", topContent);
        keyValue.put("applyPermission", joinArray(permissions));

        report(keyValue);
    }

    /**
     * Appends a comma after each element, including the last. For example, {"a","b"} becomes
     * "a,b," and an empty array becomes "". A null element is written as "null", and a null array
     * throws NullPointerException in the loop.
     */
    private static String joinArray(String[] strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string).append(",");
        }
        return builder.toString();
    }

    /**
     * Same format as joinArray but for a List: ["x"] becomes "x,". The list itself must not be
     * null.
     */
    private static String joinList(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string).append(",");
        }
        return builder.toString();
    }

    /**
     * Records both the full requested set and the granted subset, so the two strings can be
     * compared to find what was not granted.
     */
    public static void trackAgreePermission(Context context, String topTitle, String topContent, String[] permissions, List<String> agreePermissions) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "同意权限");
        keyValue.put("context", context == null ? "" : context.toString());
        keyValue.put("topTitle", topTitle);
        keyValue.put("topContent", topContent);
        keyValue.put("applyPermission", joinArray(permissions));
        keyValue.put("agreePermission", joinList(agreePermissions));

        report(keyValue);
    }

    /**
     * isDenySelf is stored as "1" or "0". Both list arguments must be non-null, because joinList
     * iterates them directly.
     */
    public static void trackDenyPermission(Context context, String topTitle, String topContent, String[] permissions, boolean isDenySelf, List<String> denyPermission, List<String> partAgreePermissions) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "拒绝权限");
        keyValue.put("context", context == null ? "" : context.toString());
        keyValue.put("topTitle", topTitle);
        keyValue.put("topContent", topContent);
        keyValue.put("isDenyPermission", isDenySelf ? "1" : "0");
        keyValue.put("applyPermission", joinArray(permissions));
        keyValue.put("denyPermission", joinList(denyPermission));
        keyValue.put("partAgreePermission", joinList(partAgreePermissions));

        report(keyValue);
    }

    /**
     * denyPermission must be non-null for the same reason as in the other list-taking methods.
     */
    public static void trackSystemReason(Context context, String topTitle, String topContent, String[] permissions, List<String> denyPermission) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "系统原因提示");
        keyValue.put("context", context == null ? "" : context.toString());
        keyValue.put("topTitle", topTitle);
        keyValue.put("topContent", topContent);
        keyValue.put("applyPermission", joinArray(permissions));
        keyValue.put("denyPermission", joinList(denyPermission));

        report(keyValue);
    }

    /**
     * Carries only the behavior and context, with no title or content fields.
     */
    public static void trackTopDialogShown(Context context) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "顶部弹窗显示");
        keyValue.put("context", context == null ? "" : context.toString());

        report(keyValue);
    }

    public static void trackTopDialogDismissed(Context context, String topTitle, String topContent) {
        HashMap<String, String> keyValue = new HashMap<>();

        keyValue.put("behavior", "顶部弹窗消失");
        keyValue.put("context", context == null ? "" : context.toString());
        keyValue.put("topTitle", topTitle);
        keyValue.put("topContent", topContent);

        report(keyValue);
    }
}
