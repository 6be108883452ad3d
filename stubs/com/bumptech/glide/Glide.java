package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.hello.pet.R;

/**
 * Stand-in for Glide 3 (com.bumptech.glide 3.x; the served 3.7.0 jar needs the old support
 * library): with(...).load(model) builds a load that StandInEngine runs off the main thread.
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
        // A new manager on every call that is tied to no activity or fragment lifecycle, unlike
        // Glide 3.
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment.getContext() == null) throw new IllegalArgumentException("You cannot start a load on a not yet attached fragment");
        return with(fragment.getContext());
    }

    public static RequestManager with(android.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static void clear(View view) {
        Object tag = view.getTag(R.id.core_infra_glide_request);
        if (tag instanceof Request) ((Request) tag).clear();
    }

    public static void clear(Target<?> target) {
        if (target == null) return;
        Request request = target.getRequest();
        if (request != null) request.clear();
    }

    public void clearMemory() {
        StandInEngine.clearMemory();
    }

    /**
     * Does nothing, unlike Glide 3, which empties the disk cache.
     */
    public void clearDiskCache() {
    }
}
