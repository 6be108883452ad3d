package com.cytavel.mapbundle;

import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;

/** Holds the host's map settings and hands the API key to the location SDK. */
public class MapConfigManager {
    private static final MapConfigManager INSTANCE = new MapConfigManager();
    private MapConfig mapConfig;

    public static MapConfigManager getInstance() {
        return INSTANCE;
    }

    public void setMapConfig(MapConfig config) {
        mapConfig = config;
        if (config != null && !TextUtils.isEmpty(config.getAppKey())) {
            AMapLocationClient.setApiKey(config.getAppKey());
        }
    }

    public MapConfig getMapConfig() {
        return mapConfig;
    }
}
