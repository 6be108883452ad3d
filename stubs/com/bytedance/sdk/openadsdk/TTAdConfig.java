/*
 * Stand-in for the Pangle (穿山甲) ad SDK, not served: a plain ad. Init succeeds; a load of a
 * non-empty code id gives one placeholder ad at once (already cached); a reward video shows as a
 * dialog and plays to its end (PLAY_MS on the main looper), then verifies the reward and closes.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;
    boolean debug;
    String data;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder appName(String appName) { config.appName = appName; return this; }

        public Builder debug(boolean debug) { config.debug = debug; return this; }

        public Builder useTextureView(boolean b) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder allowShowNotify(boolean b) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean b) { return this; }

        public Builder asyncInit(boolean b) { return this; }

        /** Settings as a JSON list of {name, value} (e.g. personal_ads_type). */
        public Builder data(String data) { config.data = data; return this; }

        public TTAdConfig build() { return config; }
    }
}
