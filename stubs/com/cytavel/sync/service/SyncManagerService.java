// Stand-in for the data-sync SDK (not served; its sync server cannot be had): keeps the app's
// foreground state and listeners; with no server it never connects, so listeners hear "down".
package com.cytavel.sync.service;

import android.app.Application;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncManagerService {
    private static final SyncManagerService INSTANCE = new SyncManagerService();
    private final CopyOnWriteArrayList<DefaultSyncConnectListener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground;

    public static SyncManagerService getInstance() { return INSTANCE; }

    public void setup(Application application) { }

    public void initialize(Application application) { }

    public void observeLoginServer(Application application) { }

    public void addConnectionListener(DefaultSyncConnectListener l) {
        listeners.addIfAbsent(l);
        l.onConnectionChanged(false);
    }

    public void removeConnectionListener(DefaultSyncConnectListener l) { listeners.remove(l); }

    public void appToForeground() { foreground = true; }

    public void appToBackground() { foreground = false; }

    public boolean isForeground() { return foreground; }
}
