// Stand-in for the maker's debug-kit "no-op" module (not in the project, not served): in a
// release build the debug kit is absent, so it sets nothing up and overrides no environment.
package com.cytavel.doraemonkitnoop;

import android.app.Application;

public final class HbDoraemonKitService {

    private HbDoraemonKitService() {
    }

    public static void init(Application application) {
    }

    /** The environment chosen in the debug kit; null: keep the app's own. */
    public static String resolveEnvTag(String envTag) {
        return null;
    }
}
