package com.cytavel.android.component.logger.core;

/** A log sink HiLogger writes through. */
public interface ILogger {
    /** priority: an android.util.Log priority (VERBOSE..ERROR). */
    void log(int priority, String tag, String msg, Throwable tr);

    void setDebugMode(boolean debug);

    void setReleaseMode(boolean release);
}
