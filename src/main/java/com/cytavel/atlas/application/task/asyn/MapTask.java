/*
 * Sets the map app key in the shared map config and turns mock location on or off by build type.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapConfig;
import com.cytavel.mapbundle.MapConfigManager;
import com.cytavel.startup.task.Task;

public class MapTask extends Task {

    /**
     * True for release builds; when false, mock location is enabled.
     */
    private boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        initMap();
    }

    private void initMap() {
        MapConfig config = new MapConfig();
        config.setAppKey("YOUR_MAP_APP_KEY");
        MapConfigManager.getInstance().setMapConfig(config);
        //测试环境开启模拟定位
        LocationManager.getInstance().setMockEnable2(!isRelease);

    }

}
