package com.cytavel.bundlelibrary.util.broadcastconfig;

/** The permissions the app's broadcasts are guarded with (the host app names them). */
public interface IBroadcastPermision {
    String getAppInnerBroadcastPermission();

    String getTcpBroadcastPermission();
}
