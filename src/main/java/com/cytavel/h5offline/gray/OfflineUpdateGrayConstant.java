package com.cytavel.h5offline.gray;

/**
 * Gray switch of the offline-package update, set by the app at start-up.
 */
public class OfflineUpdateGrayConstant {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        OfflineUpdateGrayConstant.enabled = enabled;
    }
}
