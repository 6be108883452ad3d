/*
 * Gives the shared bundle library an IBroadcastPermision whose two getters return the app-inner
 * and TCP broadcast permission names from GlobalConfig, so the library's broadcasts use the app's
 * permissions.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision;
import com.cytavel.startup.task.Task;

public class BundleLibraryTask extends Task {
    @Override
    public void run() {
        // Both getters read the GlobalConfig constants on each call.
        MiddleBundleLibrary.INSTANCE.setBroadcastPermision(new IBroadcastPermision() {
            @Override
            public String getAppInnerBroadcastPermission() {
                return GlobalConfig.APP_INNER_BROADCAST_PERMISSION;
            }

            @Override
            public String getTcpBroadcastPermission() {
                return GlobalConfig.TCP_BROADCAST_PERMISSION;
            }
        });
    }

    @Override
    public boolean needWait() {
        return true;
    }
}
