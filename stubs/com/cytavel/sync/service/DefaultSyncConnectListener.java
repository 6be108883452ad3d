// Stand-in for the data-sync SDK (not served): the default connection listener, which logs state changes.
package com.cytavel.sync.service;

import android.util.Log;

public class DefaultSyncConnectListener {
    public void onConnectionChanged(boolean connected) {
        Log.d("SyncManager", "sync connection " + (connected ? "up" : "down"));
    }
}
