/*
 * Immutable settings for the offline package module, created only through the nested Builder
 * because the constructor is private. The builder holds defaults, validates in build and copies
 * every field across. The preload setting becomes downloadOnInit, which HBOffline.init reads to
 * decide whether to start package setup on its executor.
 */
package com.cytavel.h5offline;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class OfflineConfig {

    public static class Builder {

        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes of HTTP cache.
         */
        private static final long DEFAULT_CACHE_SIZE = 30 * 1024 * 1024; // bytes
        private OkHttpClient okHttpClient;
        private boolean preload = false;    // 默认不预下载
        private long cacheSize = DEFAULT_CACHE_SIZE;
        private Env env = Env.PRO;
        private String appId;
        private NetworkType networkType = NetworkType.ALL;
        private boolean debug;
        private String apiUrl;
        private IEventTracker eventTracker;

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        /**
         * Private, like setNetworkType, so code outside OfflineConfig cannot set a client. Unless
         * set, the client stays null and HBOffline builds its own with 10-second timeouts.
         */
        private Builder setOkHttpClient(OkHttpClient httpClient) {
            this.okHttpClient = httpClient;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setEnv(final Env env) {
            this.env = env;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Writes the same field as setAppId, so whichever of the two is called last wins.
         */
        public Builder setAppIdAlias(String appType) {
            this.appId = appType;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        private Builder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder setEventTracker(IEventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public OfflineConfig build() {
            // Both checks throw RuntimeException, so a null or empty appId or a missing event
            // tracker stops construction.
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("离线包appId不能为空");
            }
            if (eventTracker == null) {
                throw new RuntimeException("EventTracker不能为空");
            }

            // A null or empty apiUrl is replaced with the config gateway URL. The builder keeps
            // that value, so building again from the same builder reuses it.
            if (TextUtils.isEmpty(apiUrl)) {
                if (env == Env.PRO) {
                    apiUrl = "https://config-gateway.service.example/api";
                } else {
                    apiUrl = "https://config-gateway.service.example/api";
                }
            }

            return new OfflineConfig(this);
        }
    }

    public final String appId;
    public final NetworkType networkType;
    public final boolean debug;

    public IEventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * Package-private; getEventTracker is the public accessor.
     */
    final IEventTracker eventTracker;

    public final String apiUrl;
    public final boolean downloadOnInit;
    public final OkHttpClient okHttpClient;
    public final long cacheSize;
    public final Env env;

    private OfflineConfig(Builder builder) {
        downloadOnInit = builder.preload;
        okHttpClient = builder.okHttpClient;
        cacheSize = builder.cacheSize;
        env = builder.env;
        appId = builder.appId;
        networkType = builder.networkType;
        debug = builder.debug;
        apiUrl = builder.apiUrl;
        eventTracker = builder.eventTracker;
    }

    public enum Env {
        DEV,
        FAT,
        UAT,
        PT,
        PRO
    }

    /**
     * The builder defaults to ALL, and its setter is private.
     */
    public enum NetworkType {
        WIFI,
        ALL
    }
}
