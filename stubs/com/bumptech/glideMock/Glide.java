package com.bumptech.glideMock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.StandInEngine;

/**
 * Stand-in for Glide 4 under the package com.bumptech.glideMock (not served under that name):
 * with(...) gives a RequestManager whose loads StandInEngine runs off the main thread.
 */
public class Glide {
    private static volatile Glide glide;

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) glide = new Glide();
            }
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        if (context == null) throw new IllegalArgumentException("You cannot start a load on a null Context");
        // Each call makes a new manager with no lifecycle binding, unlike Glide 4.
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) { return with((Context) activity); }

    public static RequestManager with(FragmentActivity activity) { return with((Context) activity); }

    public static RequestManager with(Fragment fragment) { return with(fragment.requireContext()); }

    public static RequestManager with(View view) { return with(view.getContext()); }

    public void clearMemory() { StandInEngine.clearMemory(); }

    /**
     * This does nothing; Glide 4 deletes the disk cache.
     */
    public void clearDiskCache() { }
}
