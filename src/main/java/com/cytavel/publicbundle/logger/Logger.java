/*
 * Static facade that forwards log calls to HiLogger. The short overloads use the fixed tag
 * "easybike". The WithTag variants pass the caller's tag through instead. The console and file
 * switches are passed straight to HiLogger, and this class keeps no state of its own.
 */
package com.cytavel.publicbundle.logger;

import com.cytavel.android.component.logger.core.HiLogger;

public final class Logger {
    /**
     * Tag used by the overloads that take no tag argument.
     */
    private static final String TAG = "easybike";

    /**
     * No instances; every member is static.
     */
    private Logger() {
    }

    public static void info(String msg) {
        HiLogger.info(TAG, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        HiLogger.info(tag, msg);
    }

    public static void debug(String msg) {
        HiLogger.debug(TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        HiLogger.debug(tag, msg);
    }

    /**
     * The tag, message and throwable go through to HiLogger unchanged.
     */
    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        HiLogger.info(tag, msg, tr);
    }

    public static void warn(String msg) {
        HiLogger.warn(TAG, msg);
    }

    public static void warnWithTag(String tag, String msg) {
        HiLogger.warn(tag, msg);
    }

    public static void verbose(String msg) {
        HiLogger.verbose(TAG, msg);
    }

    public static void verboseWithTag(String tag, String msg) {
        HiLogger.verbose(tag, msg);
    }

    public static void infoWithTagThrowable(String tag, Throwable tr) {
        HiLogger.debug(TAG, tag, tr);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        HiLogger.debug(tag, msg, tr);
    }

    public static void error(String msg) {
        HiLogger.error(TAG, msg);
    }

    public static void errorWithTag(String tag, String msg) {
        HiLogger.error(tag, msg);
    }

    public static void debugWithTagThrowable(String tag, Throwable tr) {
        HiLogger.warn(TAG, tag, tr);
    }

    public static void setWriteEnabled(boolean enabled) {
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        HiLogger.warn(tag, msg, tr);
    }

    /**
     * Forwarded directly; the switch lives in HiLogger, not in this class.
     */
    public static void setConsoleEnabled(boolean enabled) {
        HiLogger.setConsoleEnabled(enabled);
    }

    public static void setFileEnabled(boolean fileEnabled) {
        HiLogger.setFileEnabled(fileEnabled);
    }
}
