/*
 * Starts a native conversion from command-line style arguments. The native side's progress and
 * exit status are then passed on to a listener that is kept in a static field.
 */
package com.hello.pet.media.convert;

import android.util.Log;

public class PetMediaConvert {
    /**
     * Every call shares this field, so a later convert replaces the listener and only the newest
     * caller gets callbacks.
     */
    private static IPetMediaConvertListener sOnConvertListener;

    public static void convert(String[] args, long duration, IPetMediaConvertListener listener) {
        sOnConvertListener = listener;
        // The int that start returns is discarded here.
        start(args);
    }

    public static native int startSync(String[] args);
    public static native int start(String[] args);

    public static void onProgress(float progress) {
        Log.v("convert", Float.toString(progress));
        if (sOnConvertListener != null) {
            sOnConvertListener.onProgress(progress);
        }
    }

    public static void onExecuted(int status) {
        Log.v("convert", "onExecuted " + status);
        if (sOnConvertListener != null) {
            // Status 0 counts as success: progress is set back to 0 and then onComplete runs. Any
            // other status goes to onError unchanged.
            if (status == 0) {
                sOnConvertListener.onProgress(0f);
                sOnConvertListener.onComplete();
            } else {
                sOnConvertListener.onError(status);
            }
        }
    }

}
