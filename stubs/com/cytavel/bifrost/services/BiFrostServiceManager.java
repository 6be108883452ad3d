package com.cytavel.bifrost.services;

import android.app.Activity;

/** Part of the Bifrost mini-app SDK stand-in: the one {@link BiFrostService}. */
public final class BiFrostServiceManager {
    private static final BiFrostService SERVICE = new BiFrostService();

    private BiFrostServiceManager() {
    }

    public static BiFrostService getBiFrostService() {
        return SERVICE;
    }

    /** Keeps mini-app pages alive with the app: from now on the service follows the top activity. */
    public static void initKeepAlive(Activity activity) {
        SERVICE.watch(activity.getApplication());
        SERVICE.setLastActivity(activity);
    }
}
