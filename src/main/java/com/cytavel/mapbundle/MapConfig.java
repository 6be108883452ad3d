package com.cytavel.mapbundle;

/** The map and location SDK settings the host app gives: its API key. */
public class MapConfig {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
