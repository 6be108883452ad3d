/*
 * Static facade for logging. Every v/d/i/w/e method and alias funnels into write. write drops
 * output while console output is off, otherwise forwards to the current ILogger, using DEFAULT_TAG
 * for a null tag. The volatile fields make a switch or logger set on one thread visible to the
 * next log call on any thread. The file flag is only stored and read back here.
 */
package com.cytavel.android.component.logger.core;

import android.util.Log;

/** The app-wide static logger: console (logcat) output through a replaceable {@link ILogger}. */
public final class HiLogger {
    private static final String DEFAULT_TAG = "HiLogger";
    /**
     * The default logger has no prefix and is not in release mode, so it prints every priority
     * until setDebug(false).
     */
    private static volatile ILogger logger = new DefaultLoggerImpl("");
    private static volatile boolean debug = true;
    private static volatile boolean consoleEnabled = true;
    private static volatile boolean fileEnabled;

    private HiLogger() {
    }

    public static void setLogger(ILogger l) {
        // Null is ignored, so logger is never null and write needs no check.
        if (l != null) logger = l;
    }

    public static ILogger getLogger() {
        return logger;
    }

    public static void setDebug(boolean d) {
        // Only the current logger receives the mode. A logger set later with setLogger does not,
        // so call setDebug after setLogger.
        debug = d;
        logger.setDebugMode(d);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static boolean isFileEnabled() {
        return fileEnabled;
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        if (!consoleEnabled) return;
        logger.log(priority, tag == null ? DEFAULT_TAG : tag, msg, tr);
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void e(String msg) { write(Log.ERROR, DEFAULT_TAG, msg, null); }

    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }

    public static void verbose(String tag, String msg) { v(tag, msg); }

    public static void debug(String msg) { d(DEFAULT_TAG, msg); }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void debug(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }

    public static void debugWithTag(String tag, String msg) { d(tag, msg); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void info(String tag, String msg, Throwable tr) { write(Log.INFO, tag, msg, tr); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void warn(String tag, String msg, Throwable tr) { write(Log.WARN, tag, msg, tr); }

    public static void error(String msg) { e(msg); }

    public static void error(String tag, String msg) { e(tag, msg); }

    /**
     * log and logMessage write at DEBUG, not INFO, so a DefaultLoggerImpl in release mode drops
     * them.
     */
    public static void log(String msg) { d(DEFAULT_TAG, msg); }

    public static void log(String tag, String msg) { d(tag, msg); }

    public static void logMessage(String msg) { d(DEFAULT_TAG, msg); }
}
