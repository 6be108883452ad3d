/*
 * Hands every request straight to the wrapped activity, which serves as both activity and context.
 * Results of screens started here arrive in that activity's onActivityResult, which it can pass to
 * HybridManager.onActivityResult.
 */
package com.dalbelio.hybrid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** A host that is an activity: results come back to it. */
public class HybridActivityHost implements HybridHost {
    /**
     * HybridManager builds this host only for a non-null activity.
     */
    private final Activity activity;

    public HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
