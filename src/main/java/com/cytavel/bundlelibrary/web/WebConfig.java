/*
 * Holds process-wide web settings in static fields; both setters silently ignore calls once the
 * locked flag is true.
 */
package com.cytavel.bundlelibrary.web;

public class WebConfig {

    /**
     * 是否开启，默认是false
     */
    public static boolean enabled;

    /**
     * 基础的web URL
     */
    public static String baseUrl;

    /**
     * 为 true 时不再接受修改
     */
    private static boolean locked;


    public static void setEnabled(boolean isEnabled) {

        // Once locked, the stored value stays as it was.
        if (locked) {
            return;
        }
        enabled = isEnabled;
    }

    public static void setBaseUrl(String url) {

        if (locked) {
            return;
        }
        baseUrl = url;
    }

    private boolean isLocked() {
        return locked;
    }
}
