/*
 * Puts a forwarding logger into the SDK class f_0 so the app can react to its error logs. init
 * reads the field named a of f_0 by reflection, keeps its value in nowCllback, and writes
 * duoduoLogCallback in its place. Each v, d, i and e call on that callback is then passed on to
 * the kept logger. An error message that mentions both "ActivityNotFoundException" and "pddopen"
 * is taken to mean the target app is not installed, and the registered DuoDuoCallback is told on
 * the main thread. init should run before the SDK logs anything that needs catching.
 */
package com.pet.mall.baichuang;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.secure.c.f_0;

import java.lang.reflect.Field;

public class PinDuoDuoHelper {
    /**
     * Shared singleton; the isInited guard is per instance, so the swap runs once through this
     * instance.
     */
    public static final PinDuoDuoHelper instance = new PinDuoDuoHelper();
    private boolean isInited = false;
    /**
     * The logger that was in f_0 before init; it stays null until the reflection succeeds, and
     * while it is null forwarding is skipped.
     */
    private static f_0.b_0 nowCllback = null;
    /**
     * Read later on the main thread, so it may be set before or after init; if it is null, the
     * not-installed signal is dropped.
     */
    private DuoDuoCallback duoDuoCallback = null;

    public interface DuoDuoCallback {
        void onAppNotInstall();
    }

    public void setDuoDuoCallback(DuoDuoCallback duoDuoCallback) {
        this.duoDuoCallback = duoDuoCallback;
    }

    private f_0.b_0 duoduoLogCallback = new f_0.b_0() {
        @Override
        public void v(String tag, String msg, Object... args) {
            if (nowCllback != null) {
                nowCllback.v(tag, msg, args);
            }
        }

        @Override
        public void d(String tag, String msg) {
            if (nowCllback != null) {
                nowCllback.d(tag, msg);
            }
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            if (nowCllback != null) {
                nowCllback.d(tag, msg, args);
            }
        }

        @Override
        public void i(String tag, String msg) {
            if (nowCllback != null) {
                nowCllback.i(tag, msg);
            }

        }

        @Override
        public void i(String tag, String msg, Object... args) {
            if (nowCllback != null) {
                nowCllback.i(tag, msg, args);
            }

        }

        @Override
        public void e(String tag, String msg) {
            Log.d("pet", "start duoduo error = " + msg);
            if (!TextUtils.isEmpty(msg) && msg.contains("ActivityNotFoundException") && msg.contains("pddopen")) {
                // Posting to the main looper runs the callback on the UI thread whichever thread
                // the SDK logs from; an exception from the callback is swallowed there.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        if (duoDuoCallback != null) {
                            duoDuoCallback.onAppNotInstall();
                        }
                    } catch (Exception e) {
                    }
                });
            }
            if (nowCllback != null) {
                nowCllback.e(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            if (nowCllback != null) {
                nowCllback.e(tag, msg, args);
            }

        }
    };

    // 通过反射替换 SDK 的 log 回调，原回调仍会被转发
    public void init() {
        if (isInited) {
            return;
        }
        // The flag is set before the try, so if the reflection fails, later calls do not retry it.
        isInited = true;
        try {
            Field privateField = f_0.class.getDeclaredField("a");
            privateField.setAccessible(true);
            // The old value must be read before the set below; reading it afterwards would store
            // duoduoLogCallback in nowCllback, and each call would then forward to itself without
            // end.
            nowCllback = (f_0.b_0) privateField.get(f_0.class);
            privateField.set(f_0.class, duoduoLogCallback);
            Log.d("pet", "init success = " + nowCllback);
        } catch (Throwable e) {
            Log.d("pet", "pingduoduo helper init error = " + Log.getStackTraceString(e));
        }


    }
}
