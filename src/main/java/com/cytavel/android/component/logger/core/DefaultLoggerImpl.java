/*
 * setDebugMode and setReleaseMode write the same flag, inverted for debug, so the last call wins.
 * The flag starts false, so every priority prints until one of them is called.
 */
package com.cytavel.android.component.logger.core;

import android.util.Log;

/** Writes to logcat with a prefix on every tag; in release mode drops VERBOSE and DEBUG lines. */
public class DefaultLoggerImpl implements ILogger {
    private final String prefix;
    private boolean release;

    public DefaultLoggerImpl(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        // Log.INFO is 4, so VERBOSE (2) and DEBUG (3) stop here.
        if (release && priority < Log.INFO) return;
        String text = msg == null ? "null" : msg;
        // The stack trace goes on lines after the message; a null msg prints as "null".
        if (tr != null) text = text + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, prefix + (tag == null ? "" : tag), text);
    }

    @Override
    public void setDebugMode(boolean debug) {
        release = !debug;
    }

    @Override
    public void setReleaseMode(boolean release) {
        this.release = release;
    }

    public boolean isReleaseMode() {
        return release;
    }
}
