// Stand-in for the scan SDK's inactivity timer (com.cytavel.scancode.decoding, not served): it
// would close an idle scan page after a while of no decoding activity; with no camera frames on
// the host it never starts, and shutdown is all its callers use.
package com.cytavel.scancode.decoding;

import android.app.Activity;

public final class InactivityTimer {
    private Activity activity;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    public void shutdown() {
        activity = null;
    }
}
