package com.cytavel.hiubt;

import android.content.Context;

/** Stand-in for the UBT SDK's installed-app-list reporter: holds its on/off switch only. */
public final class AppListUBT {
    private static AppListUBT instance;
    private boolean enable;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new AppListUBT();
    }

    public static synchronized AppListUBT getInstance(Context context) {
        init(context);
        return instance;
    }

    public void setEnable(boolean enable) { this.enable = enable; }

    public boolean isEnable() { return enable; }
}
