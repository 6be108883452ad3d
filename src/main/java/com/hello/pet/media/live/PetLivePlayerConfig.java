/*
 * Chooses between the Tencent player and the hello-based players and reports the live mode. It
 * draws on remote config from the "live" module, the logged-in user id, PetMediaModule flags, a
 * shared-preference flag and a marker file in the cache directory. liveMode and helloSupported are
 * static caches that last for the process.
 */
package com.hello.pet.media.live;

import android.text.TextUtils;
import android.util.Log;

import com.hello.pet.media.PetMediaModule;
import com.hello.pet.support.config.PetBaseConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.sp.SPHandle;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 直播播放器 配置信息
 */
public class PetLivePlayerConfig {

    /**
     * 直播模式配置（缓存）
     */
    private static String liveMode = "";

    public static final String MODE_OLD = "old";
    public static final String MODE_COMPATIBLE = "compatible";
    public static final String MODE_NEW = "new";
    public static final String MODE_HELLO = "hello";


    /**
     * 是否支持 h265 硬解码
     */
    private static Boolean helloSupported = null;


    /**
     * Returns true to pick Tencent. Checks run in a fixed order and the first one that gives an
     * answer wins: device block, stored safe-close flag, remote enable switch, whitelist. Only
     * after these does the marker file decide.
     */
    public static boolean shouldUseTencentPlayer() {

        // 不支持使用 hello 播放器时：使用 Tencent 播放器
        if (PetMediaModule.INSTANCE.isLiveBlockedByDevice()) {
            return true;
        }

        // app 是否主动关闭了 hello 媒体播放器
        if (isHelloPlayerSafeClosed()) {
            Log.d("live", "hello media live in safe mode, auto close");
            return true;
        }

        // 是否配置支持使用 hello 媒体播放器
        if (!isHelloPlayerEnabledByConfig()) {
            return true;
        } else {

            // 是否在白名单中
            if (isInLivePlayerWhiteList()) {
                return false;
            }
        }

        // A cached false means the marker was already seen, so the file check is skipped. A cached
        // true is not returned early, so the file is checked again on every call and a marker made
        // later by markHevcSupported takes effect.
        if (helloSupported !=null && !helloSupported) {
            return false;
        }
        try {
            // Because true is set first, a missing context, a missing marker file or a thrown
            // exception all end with true, so Tencent is chosen.
            helloSupported = true;
            // 存在标记文件时置为 false
            if (PetBaseConfig.appContext != null) {
                File file = new File(PetBaseConfig.appContext.getCacheDir(), "pet-hevc-support-make");
                if (file.exists()) {
                    helloSupported = false;
                }
            }
        } catch (Exception e) {
        }
        Log.d("mediatype", "device suppurt hecv hard decoed = " + helloSupported +", app context = " + PetBaseConfig.appContext);
        // This value answers "use Tencent": an existing marker file gives false, and the builder
        // then makes a hello-based player.
        return helloSupported;
    }

    /**
     * Once the earlier checks pass, the marker makes shouldUseTencentPlayer return false. It lives
     * in the cache directory, so clearing that directory removes it. No file is made without an
     * app context, and errors are swallowed.
     */
    public static void markHevcSupported() {
        // 创建标记文件
        if (PetBaseConfig.appContext != null) {
            try {
                File file = new File(PetBaseConfig.appContext.getCacheDir(), "pet-hevc-support-make");
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 远程配置：直播模式配置
     * - old 老模式
     * - compatible 兼容模式
     * - new 新模式
     */

    public static String getLiveModeConfig() {

        // Filled at most once per process with a non-empty value, so later whitelist or config
        // changes are not seen. An empty config value causes the lookup to run again on the next
        // call.
        if (TextUtils.isEmpty(liveMode)) {
            ModuleConfigAccessor configCenter = ConfigCenterManager.getInstance().getModuleAccessor("live");
            if (isInLivePlayerWhiteList()) {
                liveMode = MODE_HELLO;
            } else {
                // Falls back to MODE_OLD when the key is absent.
                liveMode = configCenter.getString("pet_live_player_mode", MODE_OLD);
            }
        }

        Log.d("live", "getLiveModeConfig = " + liveMode);
        return liveMode;
    }


    /**
     * 配置项：远程配置控制
     * <p>
     * false: 默认使用 腾讯播放器
     * true：使用 hello 播放器
     */
    private static Boolean isHelloPlayerEnabledByConfig() {
        ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live");
        // Defaults to true, so a missing key keeps the hello player allowed.
        Boolean enable = configAccessor.getBoolean("pet_live_player_hello_enable", true);
        Log.d("live", "pet_live_player_hello_enable = " + enable);
        return enable;
    }


    /**
     * 包含当前账号的，使用 hello 媒体播放器
     */
    private static boolean isInLivePlayerWhiteList() {
        boolean enableHelloPlayerInWhitelist = false;
        ModuleConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live");
        try {
            // 方式一：DoraemonKit 开关
            boolean enableHelloPlayerByDoraemonKit = PetMediaModule.INSTANCE.isInLivePlayerWhiteList();
            if (enableHelloPlayerByDoraemonKit) {
                Log.d("live", "isInLivePlayerWhiteList isEnableHelloPlayerByDoraemonKit  = true");
                return true;
            }
            // 方式二： 配置中心： 指定账号操作
            String userId = DBAccessor.getInstance().getUserAccessor().getUserId();
            if (TextUtils.isEmpty(userId)) {
                // Returning here skips the module-level fallback, so a user with no id is never
                // whitelisted.
                return false;
            }
            // Non-word characters act as separators: "100,345;9" matches id "345" but not "34".
            String whiteList = configAccessor.getString("pet_live_player_whitelist", "");
            // The id must appear as a whole token in the raw config string, so id "12" does not
            // match inside "123".
            enableHelloPlayerInWhitelist = whiteList == null ? false : Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(userId) + "(?![A-Za-z0-9_])").matcher(whiteList).find();

        } catch (Exception e) {
        }

        if (!enableHelloPlayerInWhitelist) {
            // Checked only when neither config source matched.
            enableHelloPlayerInWhitelist = PetMediaModule.INSTANCE.isLiveWhitelisted();
        }

        Log.d("live", "isInLivePlayerWhiteList = " + enableHelloPlayerInWhitelist);

        return enableHelloPlayerInWhitelist;
    }


    /**
     * 当前主动关闭 hello 媒体播放器
     */
    private static boolean isHelloPlayerSafeClosed() {
        if (PetBaseConfig.appContext != null) {
            // Reads PET_HELLO_PLAYER_SAFE_CLOSE from the named preferences, defaulting to false.
            return SPHandle.getNamed(PetBaseConfig.appContext, "sp_miaowa_shareinfo").getBooleanOrDefault("PET_HELLO_PLAYER_SAFE_CLOSE", false);
        }
        return false;
    }

}
