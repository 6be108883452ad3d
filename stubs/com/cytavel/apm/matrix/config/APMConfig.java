// Stand-in for the APM SDK's settings (the SDK is not served): which monitors are on, the info
// provider and the env tag, as HuskyAPM.initialize receives them.
package com.cytavel.apm.matrix.config;

import android.app.Activity;

import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;

public final class APMConfig {
    public boolean crash, fps, network, pageLoad, startup, evilMethod, anr, battery;
    public NativeCrashMonitorConfig nativeCrashConfig;
    public DefaultInfoProvider infoProvider;
    public String envTag;
    public Class<? extends Activity> splashActivity;

    private APMConfig() {
    }

    public static final class Builder {
        private final APMConfig c = new APMConfig();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder enableCrash(boolean on) { c.crash = on; return this; }
        public Builder enableFps(boolean on) { c.fps = on; return this; }
        public Builder enableNetwork(boolean on) { c.network = on; return this; }
        public Builder enablePageLoad(boolean on) { c.pageLoad = on; return this; }
        public Builder enableStartup(boolean on) { c.startup = on; return this; }
        public Builder enableEvilMethod(boolean on) { c.evilMethod = on; return this; }
        public Builder enableAnr(boolean on) { c.anr = on; return this; }
        public Builder enableBattery(boolean on) { c.battery = on; return this; }
        public Builder nativeCrashConfig(NativeCrashMonitorConfig n) { c.nativeCrashConfig = n; return this; }
        public Builder infoProvider(DefaultInfoProvider p) { c.infoProvider = p; return this; }
        public Builder envTag(String tag) { c.envTag = tag; return this; }
        public Builder splashActivity(Class<? extends Activity> a) { c.splashActivity = a; return this; }

        public APMConfig build() {
            return c;
        }
    }
}
