package com.dalbelio.hybrid.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Where hybrid services run: gives them a context and starts screens for a result. */
public interface HybridHost {
    Activity getActivity();

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);
}
