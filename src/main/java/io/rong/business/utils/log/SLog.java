/*
 * A static logging facade. Each level method (i, v, d, w, e), with or without a Throwable, passes
 * its tag and message unchanged to one shared ISLog, which is a SimpleDebugSLog. init hands the
 * Context to that same instance, so it should run before any code relies on logging.
 */
package io.rong.business.utils.log;

import android.content.Context;

public class SLog {

    /**
     * This holder class is initialized by the JVM, and so creates the instance, only on the first
     * SLog call, and that initialization runs once.
     */
    private static class SLogCreator {
        public static final ISLog sInstance = new SimpleDebugSLog();
    }

    public static void init(Context context) {
        SLogCreator.sInstance.init(context);
    }

    public static void i(String tag, String msg) {
        SLogCreator.sInstance.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        SLogCreator.sInstance.i(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        SLogCreator.sInstance.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        SLogCreator.sInstance.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        SLogCreator.sInstance.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        SLogCreator.sInstance.d(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        SLogCreator.sInstance.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        SLogCreator.sInstance.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        SLogCreator.sInstance.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        SLogCreator.sInstance.e(tag, msg, tr);
    }
}
