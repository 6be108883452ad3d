/*
 * Process-wide media entry point reached through the INSTANCE singleton. init stores the
 * application context once and parses two JSON configs from the "live" config-center module. It
 * then starts a background thread that handles a leftover convert marker, loads the empty-audio
 * bytes, empties the record cache directory and downloads the dynamic library. Many other methods
 * query the parsed safe config (live, record, convert and devtool rules), each returning a fixed
 * fallback when the config or a rule is absent or a lookup throws. Random-roll flags draw once and
 * cache the outcome for the rest of the process.
 */
package com.hello.pet.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.efs.sdk.base.core.util.PackageUtil;
import com.hello.pet.R;
import com.hello.pet.media.config.PetMediaDynamicLoader;
import com.hello.pet.media.live.PetMediaSecurityMaster;
import com.hello.pet.media.model.PetMediaDevRules;
import com.hello.pet.media.model.PetMediaSafeConfig;
import com.hello.pet.media.model.PetMediaSafeRules;
import com.hello.pet.media.model.PetRecordTimeConfig;
import com.hello.pet.media.tool.PetMediaTool;
import com.hello.pet.support.cache.PetDataCache;
import com.hello.pet.support.utils.PetAppUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @description: 全局入口
 */
public class PetMediaModule {
    public static final String LOG_TAG = "petmedia";
    public static final PetMediaModule INSTANCE = new PetMediaModule();

    /**
     * Set once by init; null before that, and getRecordCacheDir dereferences it directly.
     */
    private Context context;
    /**
     * Stays null when the config value is empty or unparseable, which sends each rule query down
     * its null-config branch.
     */
    private PetMediaSafeConfig safeConfig;
    /**
     * App name read in init and compared by isNotStreetCatChannel; empty before init.
     */
    private String channel = "";
    /**
     * Lazily filled by getDeviceAbi; empty means not yet looked up.
     */
    private String deviceAbi = "";

    /**
     * Filled on init's background thread; null until then.
     */
    private byte[] emptyAudio;

    /**
     * Default instance, replaced only when the feed_live_photo JSON is non-empty and parses.
     */
    private PetRecordTimeConfig recordTimeConfig = new PetRecordTimeConfig();

    //缓存gray结果
    private Boolean liveFeatureGray = null;
    /**
     * null means not yet computed; once set, the value is returned for the rest of the process and
     * no new random draw is made.
     */
    private Boolean liveOptimizedGray = null;
    private Boolean convertFeatureGray = null;
    private Boolean convertFeatureGray1 = null;

    private PetMediaModule() {
    }

    public Context getContext() {
        return context;
    }

    /**
     * 从raw资源加载空音频数据
     */
    private void loadEmptyAudio() {
        try {
            // Called only from init's background thread, so getEmptyAudio can return null until
            // this has run; the buffer is sized by available() and read in one call.
            InputStream is = context.getResources().openRawResource(R.raw.audio_empty);
            emptyAudio = new byte[is.available()];
            is.read(emptyAudio);
            is.close();
        } catch (Exception e) {
            // 忽略异常，不影响主流程
        }
    }

    public String getDeviceAbi() {
        // Only a non-empty result is kept, so an empty result from PetMediaTool is looked up again
        // on the next call.
        if (!TextUtils.isEmpty(deviceAbi)) {
            return deviceAbi;
        }
        deviceAbi = PetMediaTool.getDeviceAbi();
        return deviceAbi;
    }

    public PetRecordTimeConfig getRecordTimeConfig() {
        return recordTimeConfig;
    }

    private void loadLiveConfig() {
        final ModuleConfigAccessor moduleConfigAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live");
        try {
            // Runs synchronously during init; any parse failure keeps the default config.
            String configJson = moduleConfigAccessor.getString("feed_live_photo", "");
            if (!TextUtils.isEmpty(configJson)) {
                recordTimeConfig = JSONObject.parseObject(configJson, PetRecordTimeConfig.class);
            }
        } catch (Exception e) {
        }
    }

    public boolean isNotStreetCatChannel() {
        // True for any other channel, including the empty channel before init.
        return channel.equals("街猫") ? false : true;
    }

    public void init(Context context) {
        // Only the first call does any work; later calls, even with a different context, return at
        // once.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            // safeConfig is parsed synchronously here, so queries made after init returns already
            // see it.
            loadSafeConfig();
            PetMediaSecurityMaster.INSTANCE.onSdkCreate(this.context);
            channel = PetAppUtils.INSTANCE.getAppName(this.context);
            loadLiveConfig();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //如果LatConvertCache有执行的缓存，就上报信息
                        String latCacheKey = PetDataCache.INSTANCE.getString2(PetMediaConfig.LAT_CONVERT_CACHE_KEY, "");
                        if (!TextUtils.isEmpty(latCacheKey)) {
                            String realVersionName = AppUtils.getVersionName(PetMediaModule.this.context);
                            //异常表示该版本存在问题，关闭当前版本
                            PetDataCache.INSTANCE.putString(PetMediaConfig.DISABLE_PET_CONVERT_KEY + realVersionName, "true");
                            // Cleared before the file is read, so a failure while reading or
                            // uploading does not repeat this step on the next start.
                            clearLatConvertCacheKey();
                            File f = new File(latCacheKey);
                            if (f.exists()) {
                                FileInputStream fis = new FileInputStream(f);
                                byte[] filecontent = new byte[fis.available()];
                                fis.read(filecontent);
                                fis.close();
                                // needMatchPerson false: sent for every user, not only for users
                                // on the dev list.
                                uploadRecordInfoInternal("convert", new String(filecontent), false);
                                f.delete();
                            }
                        }
                        // An exception above skips this and the cache cleanup, but not the library
                        // download below.
                        loadEmptyAudio(); //加载空音频
                        //清空录制缓存目录下的文件
                        File recordDir = getRecordCacheDir();
                        if (recordDir.exists()) {
                            // Deletes each direct entry of the record directory; getRecordCacheDir
                            // has just created it if it was missing.
                            File[] listFiles = recordDir.listFiles();
                            if (listFiles != null) {
                                for (File f : listFiles) {
                                    f.delete();
                                }

                            }
                        }
                    } catch (Exception e) {
                    }
                    // Outside the try, so it runs whatever happened above.
                    PetMediaDynamicLoader.INSTANCE.downloadDynamicLibrary(); //下载动态库
                }
            }).start();
        }
    }

    public File getRecordCacheDir() {
        // Precondition: init has run. Creates cacheDir/pet-record on first use.
        File f = new File(context.getCacheDir(), "pet-record/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public byte[] getEmptyAudio() {
        // May be null before init's background thread has loaded it.
        return emptyAudio;
    }

    public PetMediaSafeConfig getSafeConfig() {
        return safeConfig;
    }

    private void loadSafeConfig() {
        final ModuleConfigAccessor moduleConfigAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live");
        try {
            // Same "live" module as loadLiveConfig; an empty string leaves safeConfig null.
            String config = moduleConfigAccessor.getString("pet_media_safemode_config", "");
            if (!TextUtils.isEmpty(config)) {
                safeConfig = JSONObject.parseObject(config, PetMediaSafeConfig.class);
            }
        } catch (Exception e) {
            //ignore string change到json异常，不影响主流程
        }
    }

    /**
     * 最低版本控制
     */
    public boolean isLiveBlockedByDevice() {
        String deviceModel = Build.MODEL;
        String brand = Build.BRAND;
        int osVersion = Build.VERSION.SDK_INT;
        String msg = "device model = " + deviceModel + ", brand = " + brand + ", os version = " + osVersion;
        Log.d(LOG_TAG, msg);
        // Checks the live rules in order: enable 0 blocks, then SDK_INT at or below minOsV blocks
        // (minOsV 28 blocks SDK 28 and allows 29), then an exact Build.MODEL match in models
        // blocks. A missing config or rule, or any exception, gives false.
        if (safeConfig != null) {
            try {
                PetMediaSafeRules proteceRules = safeConfig.getLive();
                if (proteceRules != null) {
                    if (proteceRules.getEnable() == 0) {
                        return true;
                    }
                    int minVersion = proteceRules.getMinOsV();
                    //最低版本控制
                    if (osVersion <= minVersion) {
                        return true;
                    }
                    //默认判定是否包含device
                    ArrayList<String> devices = proteceRules.getModels();
                    if (null != devices && devices.size() > 0) {
                        for (String mDevice : devices) {
                            if (mDevice.equals(deviceModel)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }


    //返回true表示录制被屏蔽
    /** True when the live player of that productor is the Tencent one. */
    public boolean isTencent(String productor) {
        // A null productor gives false because the literal is the receiver.
        return "tencent".equals(productor);
    }

    public boolean isRecordBlocked() {
        // Same three checks as isLiveBlockedByDevice, but against the record rules and without
        // logging.
        if (safeConfig != null) {
            try {
                PetMediaSafeRules proteceRules = safeConfig.getRecord();
                if (proteceRules != null) {
                    if (proteceRules.getEnable() == 0) {
                        return true;
                    }
                    int minVersion = proteceRules.getMinOsV();
                    //最低版本控制
                    if (Build.VERSION.SDK_INT <= minVersion) {
                        return true;
                    }
                    //默认判定是否包含device
                    String deviceModel = Build.MODEL;
                    ArrayList<String> devices = proteceRules.getModels();
                    if (null != devices && devices.size() > 0) {
                        for (String mDevice : devices) {
                            if (mDevice.equals(deviceModel)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    //当前机型是否在直播白名单中
    public boolean isLiveWhitelisted() {
        boolean inWhiteModels = false;
        // Only an exact model match in the live rules' whiteModels gives true; enable 0, a missing
        // config or rule, or an exception give false.
        if (null != safeConfig) {
            try {
                PetMediaSafeRules proteceRules = safeConfig.getLive();
                if (proteceRules != null) {
                    if (proteceRules.getEnable() == 0) {
                        return false;
                    }
                    ArrayList<String> devices = proteceRules.getWhiteModels();
                    String deviceModel = Build.MODEL;
                    if (null != devices && devices.size() > 0) {
                        for (String mDevice : devices) {
                            if (mDevice.equals(deviceModel)) {
                                return true;
                            }
                        }
                    }

                }
            } catch (Exception e) {

            }
        }
        return inWhiteModels;
    }


    /**
     * 是否是yuv自回传的机型列表
     */
    public boolean isYuvSelfModel() {
        boolean inWhiteModels = false;
        if (null != safeConfig) {
            try {
                PetMediaSafeRules proteceRules = safeConfig.getLive();
                if (proteceRules != null) {
                    if (proteceRules.getEnable() == 0) {
                        return false;
                    }
                    ArrayList<String> devices = proteceRules.getYuvSelfModels();
                    // Unlike the other model lists, this one goes through isModelInList, which
                    // also matches name patterns.
                    return isModelInList(devices);
                }
            } catch (Exception e) {

            }
        }
        return inWhiteModels;
    }

    /**
     * 判断机型是否在指定列表中（列表非空时，V2开头A结尾或包含AN的机型也算匹配）
     */
    private boolean isModelInList(ArrayList<String> devices) {
        String deviceModel = Build.MODEL;
        if (null != devices && devices.size() > 0) {
            // The pattern checks run only when the list is non-empty, and before the exact match.
            // A model starting with "V2" and ending with "A", or containing "AN", matches even if
            // it is not listed, while a null or empty list matches nothing.
            if (deviceModel.startsWith("V2") && deviceModel.endsWith("A")) {
                return true;
            }
            if (deviceModel.contains("AN")) {
                return true;
            }
            for (String mDevice : devices) {
                if (mDevice.equals(deviceModel)) {
                    return true;
                }
            }
        }
        return false;
    }


    // 获取当前应用空余内存，单位是MB
    private float getFreeMemoryMb() {
        ActivityManager mAM = (ActivityManager)
            context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reports the JVM heap's free bytes, not device memory: 8,388,608 bytes gives 8.0.
        float maxSize = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        Log.d(LOG_TAG, "app free memory = " + maxSize);
        return maxSize;
    }


    public boolean isPlayerEnabledForRecord(final String ijkPlayerConfig) {
        // An empty player config is always rejected, even without a safe config; with no safe
        // config, any non-empty value is accepted.
        if (TextUtils.isEmpty(ijkPlayerConfig)) {
            return false;
        }
        if (null != safeConfig) {
            try {
                PetMediaSafeRules proteceRules = safeConfig.getRecord();
                if (proteceRules != null) {
                    if (proteceRules.getEnable() == 0) {
                        return false;
                    }
                    // With rules present, only an exact match in enablePlayers passes; a null rule
                    // object falls through to the final false.
                    ArrayList<String> devices = proteceRules.getEnablePlayers();
                    if (null != devices && devices.size() > 0) {
                        for (String mDevice : devices) {
                            if (mDevice.equals(ijkPlayerConfig)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        } else {
            return true;
        }
        return false;
    }


    public List<String> getDevUsers() {
        if (null != safeConfig) {
            PetMediaDevRules devRules = safeConfig.getDevtool();
            // null when the devtool rules are missing or their enable value is not 1;
            // uploadRecordInfo then skips the upload.
            if (null != devRules && devRules.getEnable() == 1) {
                return devRules.getUsers();
            }
        }
        return null;
    }


    public boolean isDevRecordReport() {
        if (null != safeConfig) {
            PetMediaDevRules devRules = safeConfig.getDevtool();
            if (null != devRules && devRules.getEnable() == 1) {
                // Once devtool is enabled, only recordReport 1 gives true; with no config or
                // devtool disabled, the method returns true.
                int recordReport = devRules.getRecordReport();
                return recordReport == 1 ? true : false;
            }
        }
        return true;
    }

    public boolean isInLivePlayerWhiteList() {
        // The channel check comes first; only then is the cached string flag read, and only the
        // exact string "true" enables it.
        if (!INSTANCE.isNotStreetCatChannel()) {
            return false;
        }
        String enable_hello_live_player = PetDataCache.INSTANCE.getString2("enable_hello_live_player", "false");
        if (enable_hello_live_player.equals("true")) {
            Log.d(LOG_TAG, "isInLivePlayerWhiteList enable_hello_live_player  = true");
            return true;
        }
        return false;
    }


    public void uploadRecordInfo(String tag, String detail) {
        // Sends only when the current user is on the dev list or the list contains "all".
        uploadRecordInfoInternal(tag, detail, true);
    }

    public void uploadRecordInfoAll(String tag, String detail) {
        // Sends for every user, skipping the dev-list match.
        uploadRecordInfoInternal(tag, detail, false);
    }

    private void uploadRecordInfoInternal(String tag, String detail, boolean needMatchPerson) {
        try {
            // The user id is read on the calling thread; the log itself is generated on a new
            // thread for each call.
            String userId = DBAccessor.getInstance().getUserDBAccessor().getUserGuid();
            String collectUserId = "";
            if (needMatchPerson) {
                //当前用户需在开发者用户列表中（或列表含all）
                List<String> devusers = getDevUsers();
                if (null == devusers || devusers.size() == 0) {
                    return;
                }
                boolean match = false;
                for (String mUserId : devusers) {
                    // The first entry equal to the user id or to "all" wins; collectUserId is used
                    // only in the log line.
                    if (mUserId.equals(userId) || mUserId.equals("all")) {
                        match = true;
                        collectUserId = mUserId;
                        break;
                    }
                }
                if (!match) {
                    return;
                }
            }
            Log.d(LOG_TAG, "match userid = " + userId + ", uploadRecordInfo2Umen :" + tag + ", detail = " + detail + ", matchItem = " + collectUserId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String title = "type : " + tag;
                        // Example: tag "convert", user "u1", detail "x" give "type : convert GUID
                        // :  u1\nx\n".
                        String content = title + " GUID :  " + userId + "\n" + detail + "\n";
                        UMCrash.generateCustomLog(content, "UmengException");
                    } catch (Exception e) {
                    }
                }
            }).start();

        } catch (Exception e) {
        }
    }


    public boolean isLiveNewFeatureInGray() {
        try {
            if (liveFeatureGray != null) {
                Log.d(LOG_TAG, "isLiveNewFeatureInGray = " + liveFeatureGray);
                return liveFeatureGray;
            }
            if (null != safeConfig) {
                PetMediaSafeRules safeRules = safeConfig.getLive();
                if (safeRules != null && safeRules.getEnable() == 1) {
                    int isGray = safeRules.getFeatGray();
                    Random random = new Random();
                    int grayRate = random.nextInt(100);
                    Log.d(LOG_TAG, "isLiveNewFeatureInGray = " + isGray + ", random = " + grayRate);
                    // nextInt(100) yields 0 to 99 and the test is <=, so featGray 30 passes for 31
                    // of every 100 draws, and 0 still passes for one. A disabled or missing rule
                    // caches false.
                    if (grayRate <= isGray) {
                        liveFeatureGray = true;
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        liveFeatureGray = false;
        return false;
    }


    public boolean isLiveOptimizedGrayed() {
        try {
            if (liveOptimizedGray != null) {
                Log.d(LOG_TAG, "isLiveOptimizedGrayed = " + liveOptimizedGray);
                return liveOptimizedGray;
            }
            if (null != safeConfig) {
                PetMediaSafeRules safeRules = safeConfig.getLive();
                if (safeRules != null && safeRules.getEnable() == 1) {
                    int isGray = safeRules.getOptimizeGrayNew();
                    long optimizeMinCode = safeRules.getOptimizeGrayNewVersion();
                    // Both the roll and the version gate must pass; getAppVersionCode returns 0
                    // when the code cannot be parsed, which fails any positive minimum.
                    long appVersionCode = getAppVersionCode();

                    Random random = new Random();
                    int grayRate = random.nextInt(100);
                    Log.d(LOG_TAG, "isLiveOptimizedGrayed = " + isGray + ", random = " + grayRate + ", appVersionCode = " + appVersionCode + ", config code = " + optimizeMinCode);
                    if (grayRate <= isGray && appVersionCode >= optimizeMinCode) {
                        liveOptimizedGray = true;
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        liveOptimizedGray = false;
        return false;
    }

    private long getAppVersionCode() {
        try {
            // Catches Throwable, so a null context or a non-numeric code gives 0.
            return Long.parseLong(PackageUtil.getAppVersionCode(context));
        } catch (Throwable t) {

        }
        return 0L;
    }

    public boolean isConvertNewFeatureInGray() {
        try {
            if (convertFeatureGray != null) {
                Log.d(LOG_TAG, "isConvertNewFeatureInGray = " + convertFeatureGray);
                return convertFeatureGray;
            }
            String realVersionName = AppUtils.getVersionName(context);
            // Reads the per-version disable flag that init writes when it finds a leftover convert
            // marker. It overrides the config and is cached as false.
            String convertAutoClose = PetDataCache.INSTANCE.getString2(PetMediaConfig.DISABLE_PET_CONVERT_KEY + realVersionName, "false");
            if (convertAutoClose.equals("true")) {
                convertFeatureGray = false;
                Log.d(LOG_TAG, "isConvertNewFeatureInGray auto close by safe");
                return false;
            }
            if (null != safeConfig) {
                PetMediaSafeRules safeRules = safeConfig.getConvert();
                if (safeRules != null && safeRules.getEnable() == 1) {
                    int isGray = safeRules.getFeatGray();
                    Random random = new Random();
                    int grayRate = random.nextInt(100);
                    Log.d(LOG_TAG, "isConvertNewFeatureInGray = " + isGray + ", random = " + grayRate);
                    if (grayRate <= isGray) {
                        convertFeatureGray = true;
                        return true;
                    } else {
                        convertFeatureGray = false;
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when there is no safe config, the convert rule is missing or not enabled, or a
        // step threw: the feature defaults to on, and that is cached.
        convertFeatureGray = true; //默认打开
        return true;
    }


    public boolean isConvertNewFeatureInGray1() {
        try {
            if (convertFeatureGray1 != null) {
                Log.d(LOG_TAG, "isConvertNewFeatureInGray1 = " + convertFeatureGray1);
                return convertFeatureGray1;
            }
            if (null != safeConfig) {
                PetMediaSafeRules safeRules = safeConfig.getConvert();
                if (safeRules != null && safeRules.getEnable() == 1) {
                    // Same roll as isConvertNewFeatureInGray, but on featGray1 and without the
                    // per-version disable check.
                    int isGray = safeRules.getFeatGray1();
                    Random random = new Random();
                    int grayRate = random.nextInt(100);
                    Log.d(LOG_TAG, "isConvertNewFeatureInGray1 = " + isGray + ", random = " + grayRate);
                    if (grayRate <= isGray) {
                        convertFeatureGray1 = true;
                        return true;
                    } else {
                        convertFeatureGray1 = false;
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }
        convertFeatureGray1 = true; //默认打开
        return true;
    }


    public String getPredetectConfig() {
        try {
            // This getter and the next one, and getCodecName, return the rule value only when the
            // rule is present with enable 1; otherwise they return their fallback (null, 0 or an
            // empty string).
            if (null != safeConfig) {
                PetMediaSafeRules livePublishRules = safeConfig.getLive();
                if (livePublishRules != null && livePublishRules.getEnable() == 1) {
                    return livePublishRules.getPredetect();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }


    public int getConvertLogLevel() {
        try {
            if (null != safeConfig) {
                PetMediaSafeRules livePublishRules = safeConfig.getConvert();
                if (livePublishRules != null && livePublishRules.getEnable() == 1) {
                    return livePublishRules.getLogLevel();
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public boolean isConvertEnabled() {
        try {
            if (null != safeConfig) {
                PetMediaSafeRules livePublishRules = safeConfig.getConvert();
                // Opposite default: only an explicit enable 0 disables convert; a missing config
                // or rule means enabled.
                if (livePublishRules != null && livePublishRules.getEnable() == 0) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    public String getCodecName() {
        try {
            if (null != safeConfig) {
                PetMediaSafeRules livePublishRules = safeConfig.getConvert();
                if (livePublishRules != null && livePublishRules.getEnable() == 1) {
                    return livePublishRules.getCodecName();
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    public void setLatConvertCacheKey(String latConvertCacheKey) {
        // The next init treats the stored value as a file path. If it is still present then,
        // convert is disabled for the current version and the file is uploaded and deleted, so the
        // key must be cleared once it no longer applies.
        PetDataCache.INSTANCE.putString(PetMediaConfig.LAT_CONVERT_CACHE_KEY, latConvertCacheKey);
    }

    public void clearLatConvertCacheKey() {
        // Also called by init before it reads the leftover file.
        PetDataCache.INSTANCE.remove(PetMediaConfig.LAT_CONVERT_CACHE_KEY);
    }
}
