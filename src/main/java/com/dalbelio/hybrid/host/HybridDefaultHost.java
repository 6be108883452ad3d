package com.dalbelio.hybrid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.application.App;

/** A host that may have no activity: screens start in a new task and no result comes back. */
public class HybridDefaultHost implements HybridHost {
    private final Activity activity;

    public HybridDefaultHost(Activity activity) {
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
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            App.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
