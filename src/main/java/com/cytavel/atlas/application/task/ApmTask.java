/*
 * Starts the APM monitor after NetTask. It builds a native-crash config and an APMConfig, passing
 * an info provider whose methods fetch the user, channel and location data whenever the monitor
 * asks for them. The app key depends on envTag, and startup monitoring depends on a system
 * setting. The dispatcher waits for this task to finish.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.config.APMConfig;
import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApmTask extends MainTask {
    private static final String CYTAVEL_MAIN_APPKEY = "YOUR_APM_APP_KEY";
    private static final String KEY_NATIVE_MONITOR = "apm_native_monitor_enable";
    private static final String KEY_START_UP = "apm_startup_enable";
    private static final String KEY_FPS = "apm_fps_enable";
    private static final String KEY_CRASH = "apm_crash_enable";
    private static final String KEY_ANR = "apm_anr_enable_new";
    private static final String KEY_PAGE_LOAD = "apm_page_enable";
    private static final String KEY_NETWORK = "apm_network_enable";
    /**
     * 能耗采集开关
     */
    public static final String KEY_BATTERY = "apm_battery_enable";

    /**
     * 卡顿上报
     */
    private static final String KEY_LAG = "apm_lag_enable";

    public static final String KEY_APP_START = "app_startup_optimize";

    private String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(NetTask.class);
        return result;
    }

    @Override
    public void run() {
        // The build code is read once here and captured as final, so the provider returns the same
        // value every time.
        final String buildCode = mContext.getString(R.string.hb_build_code);
        Logger.debugWithTag("ApmTask", buildCode);

        // The provider's getters read the database and LocationManager at call time. Because
        // DatabaseTask initializes both, they need that task to have run before the monitor first
        // asks for data.
        DefaultInfoProvider infoProvider = new DefaultInfoProvider() {

            @Override
            public String appKey() {
                // Only "uat" gets its own key. "fat", "pro" and every other tag, including null,
                // fall through to the main key.
                if ("uat".equals(envTag)) {
                    return "YOUR_APM_UAT_APP_KEY";
                } else if ("fat".equals(envTag)) {
                    return CYTAVEL_MAIN_APPKEY;
                } else {
                    return CYTAVEL_MAIN_APPKEY;
                }
            }

            @Override
            public String buildCode() {
                return buildCode;
            }

            @Override
            public String userId() {
                String userId = DBAccessor.getInstance().getUserInfo().getUserId();
                // TextUtils.isEmpty is true for both null and "", so the provider returns ""
                // rather than null when no user is stored.
                return TextUtils.isEmpty(userId) ? "" : userId;
            }

            @Override
            public String userNewId() {
                String userNewId = DBAccessor.getInstance().getUserInfo().getUserNewId();
                return TextUtils.isEmpty(userNewId) ? "" : userNewId;
            }

            @Override
            public String channelId() {
                return AppUtils.getChannel(mContext);
            }

            @Override
            public double latitude() {
                return LocationManager.getInstance().getLatLng().latitude;
            }

            @Override
            public double longtitude() {
                return LocationManager.getInstance().getLatLng().longitude;
            }

            @Override
            public String cityCode() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String cityName() {
                return LocationManager.getInstance().getCity();
            }

            @Override
            public String adCode() {
                return LocationManager.getInstance().getAdCode();
            }
        };

        // Startup tracing is enabled only when this setting is on. All the other switches below
        // are fixed.
        boolean startupEnhanceEnabled = SystemUtils.isStartupEnabled(mContext);

        // Native crash capture is on. Each dump keeps at most 200 logcat lines and is written to
        // the "hbNativeCrash" folder under the app's files directory.
        NativeCrashMonitorConfig nativeCrashMonitorConfig = NativeCrashMonitorConfig.newNativeCrashMonitorConfig()
                .enable(true)
                .dumpLogcat(true)
                .dumpLogcatMaxLines(200)
                .nativeCrashSaveDir(new File(mContext.getFilesDir(), "hbNativeCrash").getAbsolutePath())
                .nativeDumpAllThreads(false).build();

        // Crash, network, page-load and battery monitoring are on. FPS, evil-method and ANR
        // monitoring are off, and no splash activity is set.
        APMConfig config = APMConfig.Builder.newBuilder()
                .enableCrash(true) //crash上报是否开启
                .enableFps(false)
                .enableNetwork(true)
                .enablePageLoad(true)
                .enableStartup(startupEnhanceEnabled)
                .enableEvilMethod(false)
                .enableAnr(false)
                .nativeCrashConfig(nativeCrashMonitorConfig)
                .enableBattery(true)
                .infoProvider(infoProvider).envTag(envTag)
                .splashActivity(null)
                .build();

        HuskyAPM.initialize(mContext, config);
    }

    @Override
    public boolean needWait() {
        // Returning true means the dispatcher waits for APM to be initialized.
        return true;
    }
}
