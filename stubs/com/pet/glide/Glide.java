package com.pet.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glideMock.RequestManager;

/**
 * Stand-in for the app's repackaged Glide 4 (package com.pet.glide, not served): the same
 * loads as the glideMock stand-in.
 */
public final class Glide {
    private Glide() { }

    public static RequestManager with(Context context) { return com.bumptech.glideMock.Glide.with(context); }

    public static RequestManager with(Activity activity) { return com.bumptech.glideMock.Glide.with(activity); }

    public static RequestManager with(FragmentActivity activity) { return com.bumptech.glideMock.Glide.with(activity); }

    public static RequestManager with(Fragment fragment) { return com.bumptech.glideMock.Glide.with(fragment); }

    public static RequestManager with(View view) { return com.bumptech.glideMock.Glide.with(view); }
}
