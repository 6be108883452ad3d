/* Stand-in for the PDD (Jinbao) SDK's log holder, not served: the static field a receives every SDK log line. */
package com.valdanor.pinduoduo.secure.c;

import android.util.Log;

/**
 * Passes error lines to the static logger a, whose default writes the tag and message to
 * android.util.Log and drops any format arguments.
 */
public class f_0 {
    public interface b_0 {
        void v(String tag, String msg, Object... args);

        void d(String tag, String msg);

        void d(String tag, String msg, Object... args);

        void i(String tag, String msg);

        void i(String tag, String msg, Object... args);

        void e(String tag, String msg);

        void e(String tag, String msg, Object... args);
    }

    private static b_0 a = new b_0() {
        public void v(String tag, String msg, Object... args) { Log.v(tag, msg); }
        public void d(String tag, String msg) { Log.d(tag, msg); }
        public void d(String tag, String msg, Object... args) { Log.d(tag, msg); }
        public void i(String tag, String msg) { Log.i(tag, msg); }
        public void i(String tag, String msg, Object... args) { Log.i(tag, msg); }
        public void e(String tag, String msg) { Log.e(tag, msg); }
        public void e(String tag, String msg, Object... args) { Log.e(tag, msg); }
    };

    public static void e(String tag, String msg) {
        if (a != null) a.e(tag, msg);
    }
}
